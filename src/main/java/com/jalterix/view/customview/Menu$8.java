package com.jalterix.view.customview;

import android.content.Intent;
import android.view.View;

import com.jalterix.activity.ShopActivity;

class Menu$8 implements View.OnClickListener {

	final Menu menu;

	Menu$8(Menu _menu) {
		menu = _menu;
	}

	@Override
	public void onClick(View view) {
		if(menu.activity instanceof ShopActivity){
			menu.showContent();
		}
		Intent intent = new Intent(menu.activity, ShopActivity.class);
		menu.activity.startActivity(intent);
		menu.showContent();
	}
}
