package com.jalterix.view.shopview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalterix.entity.Order;
import com.jalterix.view.memberview.AddressMenuActivity;

import java.util.HashMap;

class GoodsDetailActivity$OrderReceiver extends BroadcastReceiver {

	final GoodsDetailActivity activity;

	GoodsDetailActivity$OrderReceiver(GoodsDetailActivity goodsdetailactivity) {
		activity = goodsdetailactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra("action", -1)) {
		case 7: {
			if (activity.selectedFirstTextView == null) {
				String orderinfo = "手机号: " + activity.preferences.getString("tel", "")
						+ "  用户:" + activity.preferences.getString("nickname", "")
						+ "" + "下单详情:\n商品名称:" + activity.product.d()
						+ "\n数量:" + activity.quantityText.getText().toString()
						+ "\n收货地址信息:" + AddressMenuActivity.extraIdea;
				Log.i("content", orderinfo);
			} else {
				String orderinfo = "手机号: " + activity.preferences.getString("tel", "")
						+ "  用户:" + activity.preferences.getString("nickname", "")
						+ "下单详情:\n商品名称:" + activity.product.d()
						+ "\n商品颜色:"
						+ activity.selectedFirstTextView.getText().toString()
						+ "\n商品尺码:"
						+ activity.selectedSecondText.getText().toString()
						+ "\n数量:" + activity.quantityText.getText().toString()
						+ "\n收货地址信息:" + AddressMenuActivity.extraIdea;
				Log.i("content", orderinfo);
			}
			Order order = new Order();
			order.setAddress(AddressMenuActivity.extraCity);
			order.setCount(Integer.valueOf(
					activity.quantityText.getText().toString()).intValue());
			order.setName(AddressMenuActivity.extraProvinces);
			order.setProductName(activity.product.d());
			order.setPid(activity.product.c());
			order.setTel(AddressMenuActivity.extraAddress);
			order.setZipcode("");
			order.setSkuName(activity.selectedSkuKey);
			HashMap orderMap = new HashMap();
			orderMap.put(Integer.valueOf(0), order);
			Intent toOrderIntent = new Intent(activity, OrderActivity.class);
			toOrderIntent.putExtra("order", orderMap);
			activity.startActivity(toOrderIntent);
		}
			break;
		}
	}

}
