/*
 * Requests and checks SMS verification codes for a phone number over HTTP. When session is true it
 * uses a logged-in endpoint that carries the stored login name and key; otherwise it uses an
 * anonymous one. Each URL starts with the device query string from PhoneUtil, and every user value
 * goes through StringUtil.encode. sendCode reports its outcome to a Handler, while verifyCode
 * returns its answer directly.
 */
package com.jalterix.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 手机短信验证
 * 
 * */

public class MsgCheck {
	private Activity activity;

	public MsgCheck(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Handler protocol: what 0 means success, and what 2 carries a String obj holding either the
	 * server's message or a network error text. If the reply lacks success or msg, the exception
	 * is only printed and no message is sent.
	 */
	public void sendCode(String phone, final Handler handler, boolean session) {
		String address;
		if (session)
			address = "http://203.0.113.10:6636/sr/SMS/uscode6.ashx?"
					+ PhoneUtil.getDeviceInfo(activity.getApplicationContext())
					+ "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey) + "&tel=" + StringUtil.encode(phone);
		else
			address = "http://203.0.113.10:6636/sr/SMS/scode6.ashx?"
					+ PhoneUtil.getDeviceInfo(activity.getApplicationContext())
					+ "&tel=" + StringUtil.encode(phone);
		try {
			String result = (String) HttpUtil.fetchUrl(1, address, null);
			final JSONObject response = new JSONObject(result);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!response.getBoolean("success")) {
							Message msg = handler.obtainMessage();
							msg.obj = response.getString("msg");
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(0); // 发送成功
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
			// A network or parsing failure is posted straight to the handler from the calling
			// thread, not through runOnUiThread.
			handler.obtainMessage(2, "网络异常,请检查网络").sendToTarget(); // 发送失败
		}
	}

	/**
	 * Returns false for a mismatch and also for any network or parsing failure, so callers cannot
	 * tell the two apart.
	 */
	public boolean verifyCode(String phone, boolean session, String code) {
		String address;
		if (session)
			address = "http://203.0.113.10:6636/sr/SMS/uccode6.ashx?"
					+ PhoneUtil.getDeviceInfo(activity.getApplicationContext())
					+ "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey) + "&tel=" + StringUtil.encode(phone)
					+ "&code=" + StringUtil.encode(code);
		else
			address = "http://203.0.113.10:6636/sr/SMS/ccode6.ashx?"
					+ PhoneUtil.getDeviceInfo(activity.getApplicationContext())
					+ "&tel=" + StringUtil.encode(phone) + "&code=" + StringUtil.encode(code);

		try {
			String result = (String) HttpUtil.fetchUrl(1, address, null);
			JSONObject response = new JSONObject(result);
			return response.getBoolean("match");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}
}
