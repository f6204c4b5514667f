package com.jalterix.view.customview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalterix.R;
import com.slidingmenu.lib.SlidingMenu;

public class Menu {
	
	Activity activity;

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
		slidingMenu.setBehindOffset(mScreenWidth / 2);
	}

	private SharedPreferences preferences;
	private RelativeLayout infoLayout;
	
	/**
	 * 设置监听事件
	 */
	private void bindListeners() {
		infoLayout.setOnClickListener(new Menu$2(this));
		logoutButton.setOnClickListener(new Menu$3(this));
		aboutButton.setOnClickListener(new Menu$4(this));
		sellerRegButton.setOnClickListener(new Menu$5(this));
		chatButton.setOnClickListener(new Menu$6(this));
		optionButton.setOnClickListener(new Menu$7(this));
		
		shopButton.setOnClickListener(new Menu$8(this));
		
		investButton.setOnClickListener(new Menu$9(this));
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		preferences = activity.getSharedPreferences("data",
				activity.getApplicationContext().MODE_PRIVATE);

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

	Handler handler = new Menu$1(this);

	/**
	 * 退出登录
	 */
	final void logout() {
		// 清除sharedpreference
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("islogin", "no");
		editor.putString("loginkey", "");
		editor.putString("name", "");
		editor.putString("phone", "");
		editor.putString("province", "");
		editor.commit();

		// 开启一个子线程请求服务器退出
		Thread thread = new Menu$10(this);
		thread.start();
	}

	/**
	 * 事件结束后关闭菜单
	 */
	public void showContent() {
		slidingMenu.showContent(true);
	}
}
