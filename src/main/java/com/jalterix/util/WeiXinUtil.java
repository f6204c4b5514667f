/*
 * Shares a webpage link to WeChat through its SDK. Each shareWebpage call creates and registers a
 * fresh API object in the static api field. unregister uses that field, so it needs a prior share.
 */
package com.jalterix.util;

import com.jalterix.R;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class WeiXinUtil {
	public static IWXAPI api;

	public static void unregister() {
		api.unregisterApp();
	}

	public static void shareWebpage(int type, String webpageUrl, String title,
			String description, Context context, String picPath) {

		api = WXAPIFactory.createWXAPI(context, "WEIXIN_APP_ID");
		api.registerApp("WEIXIN_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// A picture file is used as the thumbnail only if it exists and is at most 32000 bytes.
		// For example, a 31000-byte file is sent as is, while a 40000-byte one falls back to the
		// bundled icon. With no path, the icon is used.
		if (picPath != null) {
			byte[] data = BitmapUtil.readFileBytes(picPath);
			File file = new File(picPath);
			if (!file.exists() || data.length > 32000) {// 缩略图不超过32000字节，否则用默认图标
				msg.setThumbImage(BitmapFactory.decodeResource(
						        context.getResources(), R.drawable.jianbao_icon));
			}else {
				msg.thumbData = data;
			}
			}else{
				msg.setThumbImage(BitmapFactory.decodeResource(
				        context.getResources(), R.drawable.jianbao_icon));
			}

		// 填充微信分享请求实体对象
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// A type of 0 targets a chat session, and any other value targets the timeline.
		req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}
}
