package com.jalterix.view.customview;

import android.content.Intent;
import android.view.View;

import com.jalterix.view.memberview.OptionActivity;

class Menu$7 implements View.OnClickListener {

	final Menu menu;

	Menu$7(Menu _menu) {
		menu = _menu;
	}

	@Override
	public void onClick(View v) {
		menu.targetActivity = OptionActivity.class;
		Intent intent = new Intent(menu.activity, menu.targetActivity);
		intent.putExtra("idea", 997);
		menu.activity.startActivity(intent);
		menu.showContent();
	}
}
