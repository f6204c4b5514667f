package com.jalterix.view.shopview;

import android.view.View;

/**
 * 选规格递减
 */
class GoodsDetailActivityClosure6 implements View.OnClickListener {

	final GoodsDetailActivity activity;

	GoodsDetailActivityClosure6(GoodsDetailActivity goodsdetailactivity) {
		activity = goodsdetailactivity;
	}

	@Override
	public void onClick(View view) {
		activity.quantity = Integer.valueOf(activity.quantityText.getText()
				.toString().trim());
		if (activity.quantity > 1) {
			activity.quantity--;
			activity.quantityText.setText(activity.quantity + "");
			activity.quantityDisplay.setText(activity.quantity + "");
		}
		if (activity.quantity < activity.maxStock)
			activity.confirmButton.setEnabled(true);
	}
}
