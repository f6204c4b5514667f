package com.jalterix.view.shopview;

import android.view.View;

/**
 * 立即购买数量递减
 */
class GoodsDetailActivityClosure4 implements View.OnClickListener {

	final GoodsDetailActivity activity;

	GoodsDetailActivityClosure4(GoodsDetailActivity goodsdetailactivity) {
		activity = goodsdetailactivity;
	}

	@Override
	public void onClick(View view) {
		activity.quantity = Integer.valueOf(activity.quantityDisplay.getText()
				.toString().trim());
		if (activity.quantity > 1) {
			activity.quantity--;
			activity.quantityDisplay.setText(activity.quantity + "");
		}
		if (activity.quantity < activity.maxStock)
			activity.buyNowButton.setEnabled(true);
	}
}
