package com.jalterix.view.investview;

import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import org.json.JSONObject;

/* Used For Update User Information */
class InvestHomeFragment$2 implements Runnable {
	final InvestHomeFragment fragment;

	InvestHomeFragment$2(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		String url = "http://203.0.113.10:6636/sr/USER/INFO/get.ashx?" + PhoneUtil.getDeviceInfo(fragment.getActivity()) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
		String result = (String) HttpUtil.fetchUrl(1, url, null);
		try {
			JSONObject json = new JSONObject(result);
			if (json.getBoolean("success")) {
				JSONObject data = json.getJSONObject("data");
				JSONObject account = data.getJSONObject("account");
				fragment.balance = account.getInt("game");
				fragment.qualifyStatus = account.getInt("gamefull");
				fragment.handler.sendEmptyMessage(8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
