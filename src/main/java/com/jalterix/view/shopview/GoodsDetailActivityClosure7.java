package com.jalterix.view.shopview;

import android.view.View;

// 选规格取消
class GoodsDetailActivityClosure7 implements View.OnClickListener {
	final GoodsDetailActivity activity;

	GoodsDetailActivityClosure7(GoodsDetailActivity goodsdetailactivity) {
		activity = goodsdetailactivity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
	}
}
