package com.jalterix.view.customview;

import android.content.Intent;
import android.view.View;

import com.jalterix.util.Const;
import com.jalterix.view.memberview.AnonymousChatActivity;
import com.jalterix.view.memberview.MemberChatActivity;

class Menu$6 implements View.OnClickListener {

	final Menu menu;

	Menu$6(Menu _menu) {
		menu = _menu;
	}

	@Override
	public void onClick(View view) {
		if (Const.isLogin) {
			menu.targetActivity = MemberChatActivity.class;
		} else {
			menu.targetActivity = AnonymousChatActivity.class;
		}
		Intent intent = new Intent(menu.activity, menu.targetActivity);
		intent.putExtra("idea", 997);
		menu.activity.startActivity(intent);
		menu.showContent();
	}
}
