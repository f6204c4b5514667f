package com.jalterix.view.shopview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

// 动画布局隐藏
class GoodsDetailActivityClosure8 implements View.OnClickListener {

	final GoodsDetailActivity activity;

	GoodsDetailActivityClosure8(GoodsDetailActivity goodsdetailactivity) {
		activity = goodsdetailactivity;
	}

	@Override
	public void onClick(View v) {
		Animation translateAnimation = new TranslateAnimation(0F, 0F, 0F,
				activity.hiddenLayout.getHeight());
		translateAnimation.setDuration(300);
		activity.hiddenLayout.startAnimation(translateAnimation);
		activity.hiddenLayout.setVisibility(View.INVISIBLE);
	}
}
