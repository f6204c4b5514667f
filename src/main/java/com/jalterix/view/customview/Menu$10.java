package com.jalterix.view.customview;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import org.json.JSONObject;

class Menu$10 extends Thread {

	final Menu menu;

	Menu$10(Menu _menu) {
		menu = _menu;
	}

	@Override
	public void run() {

		try {
			// 请求服务器
			String result = (String) HttpUtil
					.fetchUrl(
							1,
							"http://203.0.113.10:6636/sr/OO/ulo.ashx?"
									+ PhoneUtil
											.getDeviceInfo(menu.activity
													.getApplicationContext())
									+ "&ln=" + StringUtil.encode(Const.loginName) + "&k="
									+ StringUtil.encode(Const.loginKey), null);
			Log.i("signOut", result);
			JSONObject object = new JSONObject(result);
			boolean success = object.getBoolean("success");
			if (success) {
				// 成功处理，返回首页
				menu.handler.sendEmptyMessage(0);
			} else {
				// 失败，打印信息
				String msg = object.getString("msg");
				Message message = menu.handler.obtainMessage();
				message.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("msg", msg);
				message.setData(bundle);
				menu.handler.sendMessage(message);
			}
		} catch (Exception e) {
			menu.handler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}
}
