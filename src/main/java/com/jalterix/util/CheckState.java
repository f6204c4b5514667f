/*
 * Starts and stops CheckStateService, passing it a URL built from device info, login name and
 * login key. start reads Const.loginName and Const.loginKey at call time, so it belongs after
 * login has set them; stop needs only the context.
 */
package com.jalterix.util;

import android.content.Context;
import android.content.Intent;

import com.jalterix.service.CheckStateService;

/**
 * 检查登录状态（账号是否在别处登录）
 * */

public class CheckState {

	public static void start(Context context) {
		String url = "http://203.0.113.10:6636/sr/OO/uck.ashx?"
				+ PhoneUtil.getDeviceInfo(context) + "&ln=" + StringUtil.encode(Const.loginName)
				+ "&k=" + StringUtil.encode(Const.loginKey);
		Intent intent = new Intent(context, CheckStateService.class);
		intent.putExtra("url", url);
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, CheckStateService.class);
		context.stopService(intent);
	}
}
