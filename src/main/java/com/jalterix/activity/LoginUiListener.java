package com.jalterix.activity;

import org.json.JSONObject;

class LoginUiListener extends BaseUiListener { 
	LoginUiListener(QQShareActivity activity) {
		super(activity);
		activity2 = activity;
	}

	@Override
	protected void onJsonResult(JSONObject jsonObject) {
	}

	final QQShareActivity activity2;
}
