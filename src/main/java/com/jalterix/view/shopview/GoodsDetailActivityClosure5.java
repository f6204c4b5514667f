package com.jalterix.view.shopview;

import android.view.View;

/**
 * 选规格递增
 */
class GoodsDetailActivityClosure5 implements View.OnClickListener {

	final GoodsDetailActivity activity;

	GoodsDetailActivityClosure5(GoodsDetailActivity goodsdetailactivity) {
		activity = goodsdetailactivity;
	}

	@Override
	public void onClick(View view) {
		if (activity.quantity < activity.maxStock) {
			activity.quantity++;
			activity.quantityText.setText(activity.quantity + "");
			activity.quantityDisplay.setText(activity.quantity + "");
		}
		if (activity.quantity >= activity.maxStock)
			activity.confirmButton.setEnabled(false);
	}
}
