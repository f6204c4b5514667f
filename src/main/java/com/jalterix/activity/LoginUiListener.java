/*
 * Login callback that reuses BaseUiListener's alerts; its onJsonResult override ignores the
 * result.
 */
package com.jalterix.activity;

import org.json.JSONObject;

class LoginUiListener extends BaseUiListener { 
	LoginUiListener(QQShareActivity activity) {
		super(activity);
	}

	@Override
	protected void onJsonResult(JSONObject jsonObject) {
	}
}
