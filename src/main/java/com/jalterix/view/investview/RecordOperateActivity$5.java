package com.jalterix.view.investview;

import android.os.Bundle;
import android.os.Message;

import com.jalterix.util.HttpUtil;

import org.json.JSONObject;

class RecordOperateActivity$5 implements Runnable {
	final RecordOperateActivity activity;
	final String url;

	RecordOperateActivity$5(RecordOperateActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {

		try {
			String result = (String) HttpUtil.fetchUrl(1, this.url, null);

			JSONObject json = new JSONObject(result);
			if (json.getBoolean("success")) {
				this.activity.handler.sendEmptyMessage(17);
			} else {
				Message message = activity.handler.obtainMessage();

				Bundle b = new Bundle();

				b.putString("error", json.getString("msg"));

				message.setData(b);

				message.what = 18;

				activity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			/*** 失败 ***/
			activity.handler.sendEmptyMessage(14);
		}
	}
}
