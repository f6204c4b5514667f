/*
 * Shares a link card to QQ through the Tencent SDK and reports the outcome through BaseUiListener.
 * The constructor creates the Tencent instance, and shareToQQ copies a String-valued map into the
 * SDK's Bundle. The listener shows a toast on cancel or error and an alert on completion.
 */
package com.jalterix.util;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Map;

public class QQShare {
	Activity activity;
	private Tencent tencent;

	class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			Util.showToast(activity, "onCancel: ");
			Util.dismissDialog();
		}

		/**
		 * A null result or an empty JSON object counts as failure. Any other result is shown and
		 * then passed to handleResult, which does nothing unless a subclass overrides it.
		 */
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Util.showAlert(activity, "返回为空", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Util.showAlert(activity, "返回为空", "登录失败");
				return;
			}
			Util.showAlert(activity, response.toString(), "登录成功");
			handleResult((JSONObject) response);
			// 处理返回结果，用户可根据情景自定义处理
		}

		@Override
		public void onError(UiError e) {
			Util.showToast(activity, "onError: " + e.errorMessage);
			Util.dismissDialog();
		}

		protected void handleResult(JSONObject response) {
		}
	}

	public QQShare(Activity activity) {
		this.activity = activity;
		initTencent(activity);
	}

	private void initTencent(Activity activity) {
		if (tencent == null) {
			tencent = Tencent.createInstance("QQ_APP_ID", activity);
		}
	}

	/**
	 * Expects the keys title, summary, target_url, image_url and app_name. An absent key puts null
	 * into the Bundle, and a non-String value throws ClassCastException.
	 */
	public void shareToQQ(Map message) {
		final Bundle params = new Bundle();
		String title = (String) message.get("title");
		String summary = (String) message.get("summary");
		String target_url = (String) message.get("target_url");
		String image_url = (String) message.get("image_url");
		String app_name = (String) message.get("app_name");
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", target_url);
		params.putString("imageUrl", image_url);// 网络图片地址
		params.putString("appName", app_name);
		params.putInt("cflag", 0x00);
		tencent.shareToQQ(activity, params, new BaseUiListener());
	}

}
