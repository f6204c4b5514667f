package com.jalterix.view.investview;

import com.jalterix.util.HttpUtil;

import org.json.JSONObject;

/***
 * 获取产品信息
 * 
 ***/
class RecordOperateActivity$2 implements java.lang.Runnable {
	final RecordOperateActivity activity;

	RecordOperateActivity$2(RecordOperateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = "http://203.0.113.10:6636/sr/PRODUCT/get.ashx?ap=YOUR_APP_ID&pid=" + this.activity.record.getPid();

		try {
			String result = (String) HttpUtil.fetchUrl(1, url, null);

			JSONObject json = new JSONObject(result);
			
			boolean success = json.getBoolean("success");
			
			if (success) {
				
				JSONObject data = json.getJSONObject("data");

				String img = data.getString("img2");

				this.activity.product.setName(data.getString("name"));

				this.activity.product.setId(data.getInt("id"));

				this.activity.handler.sendEmptyMessage(12);

				if (img != null) {
					
					this.activity.productImage = this.activity.loadImage(img);
					
					this.activity.handler.sendEmptyMessage(10);
					
				} else
					this.activity.handler.sendEmptyMessage(11);
				
			} else
				this.activity.handler.sendEmptyMessage(14);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
	}
}
