package com.jalterix.view.customview;

import android.content.Intent;
import android.view.View;

import com.jalterix.util.Const;
import com.jalterix.view.memberview.InvestInfoActivity;
import com.jalterix.view.memberview.SignInActivity;

class Menu$9 implements View.OnClickListener {

	final Menu menu;

	Menu$9(Menu _menu) {
		menu = _menu;
	}

	@Override
	public void onClick(View view) {
		if (Const.isLogin) {
			Intent intent = new Intent(menu.activity,
					InvestInfoActivity.class);
			menu.activity.startActivity(intent);
			menu.showContent();
		} else {
			Intent intent = new Intent(menu.activity,
					SignInActivity.class);
			intent.putExtra("do", "cart");
			menu.activity.startActivity(intent);
			menu.showContent();
		}

	}
}
