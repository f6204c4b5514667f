package com.jalterix.view.customview;

import android.content.Intent;
import android.view.View;

import com.jalterix.activity.SellerRegActivity;

class Menu$5 implements View.OnClickListener {

	final Menu menu;

	Menu$5(Menu _menu) {
		menu = _menu;
	}

	@Override
	public void onClick(View view) {
		menu.targetActivity = SellerRegActivity.class;
		Intent intent = new Intent(menu.activity, menu.targetActivity);
		intent.putExtra("idea", 997);
		menu.activity.startActivity(intent);
		menu.showContent();
	}
}
