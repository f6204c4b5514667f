package com.jalterix.view.customview;

import android.view.View;

class Menu$3 implements View.OnClickListener {

	final Menu menu;

	Menu$3(Menu _menu) {
		menu = _menu;
	}

	@Override
	public void onClick(View view) {
		menu.logout();
	}
}
