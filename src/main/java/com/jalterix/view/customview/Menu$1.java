package com.jalterix.view.customview;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalterix.util.CheckState;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.view.memberview.SignInActivity;

class Menu$1 extends Handler {

	final Menu menu;

	Menu$1(Menu _menu) {
		menu = _menu;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 清除登陆信息
			CheckState.stop(menu.activity.getApplicationContext());
			Const.isLogin = false;
			Const.loginKey = "";
			// 跳转到登陆页面
			Intent intent = new Intent(menu.activity, SignInActivity.class);
			menu.activity.startActivity(intent);
			CloseActivityUtil.closeAll();
			
			break;
		case 1:
			Toast.makeText(menu.activity, "错误，请检查网络！", Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			String info = msg.getData().getString("msg");
			Toast.makeText(menu.activity, info + "您可能并未登录！", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}
}
