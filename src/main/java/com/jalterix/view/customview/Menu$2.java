package com.jalterix.view.customview;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalterix.util.Const;
import com.jalterix.view.memberview.ShopUserInfoActivity;
import com.jalterix.view.memberview.SignInActivity;

class Menu$2 implements View.OnClickListener {

	final Menu menu;

	Menu$2(Menu _menu) {
		menu = _menu;
	}

	@Override
	public void onClick(View view) {
		Log.i("info", "click info");
		// 判断跳转至哪个页面
		switch (menu.menuType) {
		
		case 100:
			if (Const.isLogin) {
				Intent intent = new Intent(menu.activity,
						ShopUserInfoActivity.class);
				menu.activity.startActivity(intent);
				menu.showContent();
			} else {
				Intent intent = new Intent(menu.activity,
						SignInActivity.class);
				intent.putExtra("idea", 997);
				menu.activity.startActivity(intent);
				menu.showContent();
			}
			break;
		default:
			break;
		}

	}
}
