package com.jalterix.view.shopview;

import android.view.View;

/**
 * 立即购买数量增加
 */
class GoodsDetailActivityClosure3 implements View.OnClickListener {

	final GoodsDetailActivity activity;

	GoodsDetailActivityClosure3(GoodsDetailActivity goodsdetailactivity) {
		activity = goodsdetailactivity;
	}

	@Override
	public void onClick(View view) {
		activity.quantity = Integer.valueOf(activity.quantityDisplay.getText()
				.toString().trim());
		if (activity.quantity < activity.maxStock) {
			activity.quantity++;
			activity.quantityDisplay.setText(activity.quantity + "");
		}
		if (activity.quantity >= activity.maxStock)
			activity.buyNowButton.setEnabled(false);
	}
}
