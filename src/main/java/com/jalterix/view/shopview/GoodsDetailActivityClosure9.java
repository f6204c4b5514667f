package com.jalterix.view.shopview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

// 动画布局显示
class GoodsDetailActivityClosure9 implements View.OnClickListener {

	final GoodsDetailActivity activity;

	GoodsDetailActivityClosure9(GoodsDetailActivity goodsdetailactivity) {
		activity = goodsdetailactivity;
	}

	@Override
	public void onClick(View v) {
		activity.hiddenLayout.setVisibility(View.VISIBLE);
		Animation translateAnimation = new TranslateAnimation(0F, 0F,
				activity.hiddenLayout.getHeight(), 0F);
		translateAnimation.setDuration(500);
		activity.hiddenLayout.startAnimation(translateAnimation);
	}
}
