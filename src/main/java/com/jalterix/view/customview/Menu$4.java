package com.jalterix.view.customview;

import android.content.Intent;
import android.view.View;

import com.jalterix.activity.AboutActivity;

class Menu$4 implements View.OnClickListener {

	final Menu menu;

	Menu$4(Menu _menu) {
		menu = _menu;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(menu.activity, AboutActivity.class);
		intent.putExtra("idea", 997);
		menu.activity.startActivity(intent);
		menu.showContent();
	}
}
