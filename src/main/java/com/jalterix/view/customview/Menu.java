/*
 * Builds a sliding side menu for a host activity and routes its buttons to other screens or to
 * logout. The constructor attaches the menu, looks up its views in the activity and binds one
 * small listener class per button. Several destinations depend on the global login flag in Const.
 * Logout clears the stored preferences, sends the server request on a worker thread, and hands the
 * outcome back through a Handler as message code 0, 1 or 2.
 */
package com.jalterix.view.customview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.activity.AboutActivity;
import com.jalterix.activity.SellerRegActivity;
import com.jalterix.activity.ShopActivity;
import com.jalterix.util.CheckState;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.memberview.AnonymousChatActivity;
import com.jalterix.view.memberview.InvestInfoActivity;
import com.jalterix.view.memberview.MemberChatActivity;
import com.jalterix.view.memberview.OptionActivity;
import com.jalterix.view.memberview.ShopUserInfoActivity;
import com.jalterix.view.memberview.SignInActivity;
import com.slidingmenu.lib.SlidingMenu;

import org.json.JSONObject;

public class Menu {
	
	Activity activity;

	/**
	 * Created and attached in setupSlidingMenu; every navigation listener closes it through
	 * showContent after starting its activity.
	 */
	SlidingMenu slidingMenu;

	Button optionButton;
	private Button chatButton;
	private Button sellerRegButton;
	private Button aboutButton;
	private Button logoutButton;
	private Button shopButton;
	private Button investButton;
	private ImageView avatarView;

	/**
	 * 跳转活动
	 */
	Class targetActivity;
	/**
	 * 应对不同的活动
	 */
	int menuType;

	/**
	 * 菜单的构造方法，用于实例化菜单
	 * @param activity 活动
	 * @param menuType 菜单类型
	 */
	public Menu(Activity activity, int menuType) {
		this.activity = activity;
		this.menuType = menuType;
		// Must run before findViews so the menu layout is already part of the activity's view
		// hierarchy when its buttons are looked up.
		setupSlidingMenu(this.activity);
		findViews();
		bindListeners();
	}

	/**
	 * 菜单初始化
	 * @param activity
	 */
	private void setupSlidingMenu(Activity activity) {
		slidingMenu = new SlidingMenu(activity);
		// 渲染菜单
		slidingMenu.setMenu(R.layout.slidingmenu);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);

		// 设置菜单宽度
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		// On a screen 1080 pixels wide, the behind offset is 540 pixels, so the open menu covers
		// half the width.
		slidingMenu.setBehindOffset(mScreenWidth / 2);
	}

	private SharedPreferences preferences;
	private RelativeLayout infoLayout;
	
	/**
	 * 设置监听事件
	 */
	private void bindListeners() {
		infoLayout.setOnClickListener(new InfoClickListener(this));
		logoutButton.setOnClickListener(new LogoutClickListener(this));
		aboutButton.setOnClickListener(new AboutClickListener(this));
		sellerRegButton.setOnClickListener(new SellerRegClickListener(this));
		chatButton.setOnClickListener(new ChatClickListener(this));
		optionButton.setOnClickListener(new OptionClickListener(this));
		
		shopButton.setOnClickListener(new ShopClickListener(this));
		
		investButton.setOnClickListener(new InvestClickListener(this));
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		// The same preferences file that logout later clears.
		preferences = activity.getSharedPreferences("data",
				Activity.MODE_PRIVATE);

		infoLayout = (RelativeLayout) activity
				.findViewById(R.id.layout_menu_info);
		optionButton = (Button) activity.findViewById(R.id.button_menu_option);
		chatButton = (Button) activity.findViewById(R.id.button_menu_chat);
		sellerRegButton = (Button) activity
				.findViewById(R.id.button_menu_registor);
		aboutButton = (Button) activity.findViewById(R.id.button_menu_about);
		logoutButton = (Button) activity.findViewById(R.id.button_menu_logout);
		shopButton = (Button) activity.findViewById(R.id.button_menu_shop);
		investButton = (Button) activity.findViewById(R.id.btn_menu_invest);
		avatarView = (ImageView) activity
				.findViewById(R.id.img_head);
	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the thread that builds
	 * the Menu, normally the UI thread. That lets the worker thread trigger toasts and activity
	 * starts safely.
	 */
	Handler handler = new LogoutHandler(this);

	/**
	 * 退出登录
	 */
	final void logout() {
		// 清除sharedpreference
		SharedPreferences.Editor editor = preferences.edit();
		// Local state is cleared before the server answers. Const.loginName and Const.loginKey
		// stay set, so the request below still carries them; they are reset only when code 0
		// arrives.
		editor.putString("islogin", "no");
		editor.putString("loginkey", "");
		editor.putString("name", "");
		editor.putString("phone", "");
		editor.putString("province", "");
		editor.commit();

		// 开启一个子线程请求服务器退出
		Thread thread = new LogoutThread(this);
		thread.start();
	}

	/**
	 * 事件结束后关闭菜单
	 */
	public void showContent() {
		slidingMenu.showContent(true);
	}

	static class LogoutHandler extends Handler {

		final Menu menu;

		LogoutHandler(Menu menu) {
			this.menu = menu;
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
				// Code 2 shows the server's message followed by a fixed hint.
				Toast.makeText(menu.activity, info + "您可能并未登录！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	static class InfoClickListener implements View.OnClickListener {

		final Menu menu;

		InfoClickListener(Menu menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View view) {
			Log.i("info", "click info");
			// 判断跳转至哪个页面
			switch (menu.menuType) {
		
			case 100:
				// Logged-in users see their info screen. Others go to sign-in, with the same
				// "idea" extra the other entries pass.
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

	static class LogoutClickListener implements View.OnClickListener {

		final Menu menu;

		LogoutClickListener(Menu menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View view) {
			menu.logout();
		}
	}

	static class AboutClickListener implements View.OnClickListener {

		final Menu menu;

		AboutClickListener(Menu menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(menu.activity, AboutActivity.class);
			intent.putExtra("idea", 997);
			menu.activity.startActivity(intent);
			menu.showContent();
		}
	}

	static class SellerRegClickListener implements View.OnClickListener {

		final Menu menu;

		SellerRegClickListener(Menu menu) {
			this.menu = menu;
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

	static class ChatClickListener implements View.OnClickListener {

		final Menu menu;

		ChatClickListener(Menu menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View view) {
			// The chat destination depends on the login flag at the time of the click.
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

	static class OptionClickListener implements View.OnClickListener {

		final Menu menu;

		OptionClickListener(Menu menu) {
			this.menu = menu;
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

	static class ShopClickListener implements View.OnClickListener {

		final Menu menu;

		ShopClickListener(Menu menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View view) {
			// When the host is already a ShopActivity, the menu is closed first. In both cases a
			// new ShopActivity is then started.
			if(menu.activity instanceof ShopActivity){
				menu.showContent();
			}
			Intent intent = new Intent(menu.activity, ShopActivity.class);
			menu.activity.startActivity(intent);
			menu.showContent();
		}
	}

	static class InvestClickListener implements View.OnClickListener {

		final Menu menu;

		InvestClickListener(Menu menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View view) {
			// Without login the user is sent to sign-in with extra "do" set to "cart" instead of
			// the invest screen.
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

	static class LogoutThread extends Thread {

		final Menu menu;

		LogoutThread(Menu menu) {
			this.menu = menu;
		}

		@Override
		public void run() {

			try {
				// 请求服务器
				String result = (String) HttpUtil
						.fetchUrl(
								1,
								"http://203.0.113.10:6636/sr/OO/ulo.ashx?"
										+ PhoneUtil
												.getDeviceInfo(menu.activity
														.getApplicationContext())
										+ "&ln=" + StringUtil.encode(Const.loginName) + "&k="
										+ StringUtil.encode(Const.loginKey), null);
				Log.i("signOut", result);
				JSONObject object = new JSONObject(result);
				// A true "success" value maps to code 0. Otherwise the server's "msg" goes out as
				// code 2 in a Bundle under the key "msg".
				boolean success = object.getBoolean("success");
				if (success) {
					// 成功处理，返回首页
					menu.handler.sendEmptyMessage(0);
				} else {
					// 失败，打印信息
					String msg = object.getString("msg");
					Message message = menu.handler.obtainMessage();
					message.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("msg", msg);
					message.setData(bundle);
					menu.handler.sendMessage(message);
				}
			} catch (Exception e) {
				// Any exception while requesting, logging or parsing, including a missing
				// "success" or "msg" key, is reported as code 1.
				menu.handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
		}
	}
}
