package com.jalterix.view.investview;

import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import org.json.JSONObject;

import java.util.Vector;

/* 取用户已投资项目的商品ID，填入investRecords */
class InvestHomeFragment$13 implements Runnable {
	final InvestHomeFragment fragment;

	InvestHomeFragment$13(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		String url = "http://203.0.113.10:6636/sr/USER/GAME/get.ashx?" + PhoneUtil.getDeviceInfo(fragment.activity) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
		try {
			JSONObject data = new JSONObject((String) HttpUtil.fetchUrl(1, url, null)).getJSONObject("data");
			Vector records = new Vector();
			for (int i = 0; i < data.getInt("count"); i++) {
				records.add(data.getJSONObject(String.valueOf(i)).getInt("productid"));
			}
			fragment.investRecords = records;
			fragment.handler.sendEmptyMessage(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
