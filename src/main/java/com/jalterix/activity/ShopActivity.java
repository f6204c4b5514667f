/*
 * Runs the shop's five-tab home screen. onCreate binds the tab bar, then loadCategories fetches
 * app config and categories on a worker thread and reports to the handler with message 300 or 400.
 * On 300 the handler restores the saved login, rebuilds the fragments and shows whatever tab the
 * user picked while loading; on 400 it offers a retry. Tabs and fragments share currentTab as one
 * index (0 home, 1 invest, 2 category, 3 cart, 4 mine). Between onResume and onStop, hard shakes
 * become message 998, which on tab 0 or 4 fetches the user's roles and opens an express screen
 * through message 999.
 */
package com.jalterix.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.biz.ShopCartQueryBiz;
import com.jalterix.util.CheckState;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.customview.BadgeView;
import com.jalterix.view.expressView.ExpressActivity;
import com.jalterix.view.expressView.LatticeActivity;
import com.jalterix.view.expressView.ReceiveActivity;
import com.jalterix.view.investview.InvestHomeFragment;
import com.jalterix.view.memberview.MineFragment;
import com.jalterix.view.shopview.CategoryFragment;
import com.jalterix.view.shopview.ShopCartFragment;
import com.jalterix.view.shopview.ShopHomeFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// 商城首页的Activity
public class ShopActivity extends Activity implements
		ShopCartFragment.OnUpdateCartListener {

	private RadioGroup tabGroup;
	RadioButton tabHome;// 首页，投资，分类，购物车，我的

	RadioButton tabInvest;
	RadioButton tabCategory;
	RadioButton tabCart;
	RadioButton tabMine;
	private Button cartButton;

	private BadgeView badge;

	private FragmentManager fragmentManager;

	private long lastBackPressTime = 0;

	/**
	 * Holds the five fragments in tab order; it stays empty until the first 300 message, which is
	 * why switchTab checks for emptiness.
	 */
	List fragments = new ArrayList();

	/**
	 * Index of the selected tab and of its fragment; the tab listener updates it even before
	 * fragments exist, so a choice made during loading survives.
	 */
	int currentTab;

	/**
	 * Adds the target fragment on its first visit, so only home is added up front; showing the new
	 * one and hiding the old one in one transaction keeps both alive instead of replacing them. It
	 * does nothing when the indexes match or no fragments exist yet.
	 */
	final void switchTab(int currIndex, int prevIndex) {

		if (currIndex != prevIndex && !fragments.isEmpty()) {// 分类未加载完时还没有碎片
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// 未添加过的先添加
			if (!((Fragment) fragments.get(currIndex)).isAdded()) {
				ft.add(R.id.content_id, (Fragment) fragments.get(currIndex));
			}
			ft.show((Fragment) fragments.get(currIndex));
			ft.hide((Fragment) fragments.get(prevIndex));
			ft.commit();
		}

	}

	// 初始化购物车的徽章
	private void initBadge(Button tab) {
		// The badge hangs on the cart button; onCartCountChanged overwrites its text and decides
		// whether it shows.
		badge = new BadgeView(ShopActivity.this, tab);
		badge.setText("12");// 显示的消息显示
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);// 显示位置
		badge.setTextColor(Color.WHITE);
		badge.setBadgeBackgroundColor(Color.RED);// 背景
		badge.setTextSize(12);
	}

	// 初始化Handler，监听失败或成功的消息
	private void initHandler() {
		// Runs on the main thread; the worker threads post results here so all UI work stays on
		// the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 300:// 网络请求成功
					DialogUtil.dismiss();
					Const.deviceModel = PhoneUtil.getModel();
					Const.deviceId = PhoneUtil.getDeviceId(ShopActivity.this);
					Const.osVersion = PhoneUtil.getOsVersion();
					// Login info comes from the private "data" preferences; missing keys read as
					// "", which leaves the user logged out.
					SharedPreferences preferences = getSharedPreferences("data",
							Context.MODE_PRIVATE);
					String loginState = preferences.getString("islogin", "");
					if ("yes".equals(loginState))// 登录状态
					{
						Const.isLogin = true;
					}
					String loginKey = preferences.getString("loginkey", "");
					String loginName = preferences.getString("loginname", "");
					// The session is restored and CheckState started only when both key and name
					// are non-empty; the nickname falls back to the login name.
					if (!"".equals(loginKey) && !"".equals(loginName)) {
						Const.loginKey = loginKey;
						Const.loginName = loginName;
						Const.userName = preferences.getString("nickname", loginName);
						CheckState.start(ShopActivity.this);
					}
					// initFragments resets currentTab to 0, so the earlier choice is saved first.
					// If the user picked cart (3), home is added, switchTab(3, 0) adds and shows
					// cart and hides home, and currentTab returns to 3.
					int tab = currentTab;// 加载时已选中的标签
					fragments.clear();
					initFragments();
					switchTab(tab, currentTab);
					currentTab = tab;

					break;
				case 400:// 网络请求失败
					DialogUtil.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
					builder.setMessage("网络不给力啊,再试一下~");
					builder.setPositiveButton("重连",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Retry reruns the whole load, including the progress dialog;
									// the dialog can't be cancelled, so retry is the only way out.
									loadCategories();
								}
							}).setCancelable(false).create().show();
					break;
				case 998:// 快递模块中，摇一摇
					// Shakes act only on the home or mine tab; other tabs ignore them.
					if (currentTab == 0 || currentTab == 4) {
						vibrator.vibrate(500);
						fetchUserState();
					}

					break;
				case 999:// 抢单信息获取成功
					String data = msg.getData().getString("data");
					try {
						Intent it = new Intent();// 跳转相应界面
						JSONObject base = new JSONObject(data);
						// On home, the receive screen always opens. On mine, the role flags are
						// checked in order company, courier, member, and the first true one wins;
						// if none is true, nothing opens. getBoolean throws on a missing key, and
						// that is caught and logged.
						if (currentTab == 0) {
							it.setClass(ShopActivity.this, ReceiveActivity.class);
							it.setFlags(1000);
							startActivity(it);

						} else {
							if (currentTab == 4) {
								
								if (base.getBoolean("expresscompany")) {
									it.setClass(ShopActivity.this,
											LatticeActivity.class);
									startActivity(it);
								} else if (base.getBoolean("expressman")) {
									it.setClass(ShopActivity.this,
											ExpressActivity.class);
									startActivity(it);
								} else if (base.getBoolean("member")) {
									it.setClass(ShopActivity.this,
											ReceiveActivity.class);
									startActivity(it);
								}

							}
						}// 用户信息获取成功就跳转

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}
			}
		};
	}

	// 快递抢单

	long lastShakeTime;

	private SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 如果有运动变化，直接进入抢单
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// Accelerometer values are in m/s² and gravity alone is about 9.8, so holding or
			// tilting the phone stays under 19 on every axis.
			if (Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19) {
				long time = System.currentTimeMillis() - lastShakeTime;
				Log.i("info", "time=" + time);
				if (time > 2000) {
					handler.sendEmptyMessage(998);// 实现摇一摇的功能
				}
				// The time updates on every strong reading, not just on triggers, so steady
				// shaking keeps postponing the next trigger. For example, readings at 10000 ms
				// trigger, at 11500 and 13000 are ignored (gap 1500), and at 15500 trigger (gap
				// 2500).
				lastShakeTime = System.currentTimeMillis();
			}

		}
	};

	private SensorManager sensorManager;

	// 查询用户身份，再跳转到对应的快递界面
	final void fetchUserState() {

		// The request runs off the main thread; the result returns to the handler as message 999,
		// with the data object as a JSON string.
		new Thread() {
			public void run() {
				// 登陆成功才查订单或快递
				if (Const.isLogin) {

					// Uses the login name and key restored from preferences, each encoded into the
					// query.
					String str = (String) HttpUtil.fetchUrl(
							1,
							"http://203.0.113.10:6636/sr/USER/get.ashx?"
									+ PhoneUtil.getDeviceInfo(ShopActivity.this) + "&ln="
									+ StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey), null);

					Log.i("state", "state=" + str);

					// The response must hold a "data" object; if parsing fails, only the stack
					// trace is printed and no message is sent, so the shake has no visible effect.
					try {
						JSONObject obj = new JSONObject(str);
						String base = obj.getJSONObject("data").toString();// 数据

						Message msg = handler.obtainMessage();// 参数传递
						Bundle bundle = new Bundle();
						bundle.putString("data", base);// 更新数据
						msg.setData(bundle);
						msg.what = 999;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A toast must be shown from the UI thread, so it is posted there from the
					// worker.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast toast = Toast.makeText(ShopActivity.this, "请先登录",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					});
				}

			}
		}.start();
	}

	Handler handler;
	Vibrator vibrator;

	final void loadCategories() {
		// The handler dismisses this dialog on both 300 and 400.
		DialogUtil.show(this);
		new Thread() {
			public void run() {
				try {
					String apRequestUrl = "http://203.0.113.10:6636/sr/APP/get.ashx?ap=lcbappi";
					String dataStr = (String) HttpUtil.fetchUrl(
							1, apRequestUrl, null);

					// The config response is parsed before categories are requested, so a bad
					// config reply jumps straight to the catch and becomes 400.
					JSONObject apObj = new JSONObject(dataStr);

					String categoriesUrl = "http://203.0.113.10:6636/sr/PRODUCT/CATEGORY/getall.ashx?ap=lcbappi";// 分类信息
					String str = (String) HttpUtil.fetchUrl(
							1, categoriesUrl, null);
					categories = ResponseParserBiz.parseCategories(str);// 分类资料

					JSONObject obj = new JSONObject(str);

					// Both responses need success true; only then is the root category id read
					// from the config's "cid".
					if (apObj.getBoolean("success") && obj.getBoolean("success")) {

						GlobalVar.rootCategoryId = apObj.getJSONObject("data").getInt("cid");

						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putSerializable("categories", categories);
						msg.setData(bundle);
						msg.what = 300;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(400);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(400);
					e.printStackTrace();
				}
			}
		}.start();
	}

	final void bindViews() {
		fragmentManager = getFragmentManager();
		tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
		tabHome = (RadioButton) findViewById(R.id.tabHome);
		tabInvest = (RadioButton) findViewById(R.id.tabInvest);
		tabCategory = (RadioButton) findViewById(R.id.tabCategory);
		tabCart = (RadioButton) findViewById(R.id.tabCart);
		tabMine = (RadioButton) findViewById(R.id.tabMine);

		cartButton = (Button) findViewById(R.id.cartButton);
		// Each case calls switchTab before updating currentTab, because switchTab needs the
		// previous index to hide it; the chosen label turns red and the rest turn gray.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.tabHome: // 首页

					switchTab(0, currentTab);

					currentTab = 0;
					tabHome.setTextColor(Color.rgb(243, 82, 82));
					tabInvest.setTextColor(Color.GRAY);
					tabCategory.setTextColor(Color.GRAY);
					tabCart.setTextColor(Color.GRAY);
					tabMine.setTextColor(Color.GRAY);

					break;
				case R.id.tabInvest: // 投资界面
					switchTab(1, currentTab);

					currentTab = 1;
					tabInvest.setTextColor(Color.rgb(243, 82, 82));
					tabHome.setTextColor(Color.GRAY);
					tabCategory.setTextColor(Color.GRAY);
					tabCart.setTextColor(Color.GRAY);
					tabMine.setTextColor(Color.GRAY);

					break;
				case R.id.tabCategory: // 我的分类

					switchTab(2, currentTab);
					currentTab = 2;
					tabCategory.setTextColor(Color.rgb(243, 82, 82));
					tabInvest.setTextColor(Color.GRAY);
					tabHome.setTextColor(Color.GRAY);
					tabCart.setTextColor(Color.GRAY);
					tabMine.setTextColor(Color.GRAY);

					break;
				case R.id.tabCart: // 我的购物车
					switchTab(3, currentTab);

					currentTab = 3;
					tabCart.setTextColor(Color.rgb(243, 82, 82));
					tabInvest.setTextColor(Color.GRAY);
					tabCategory.setTextColor(Color.GRAY);
					tabHome.setTextColor(Color.GRAY);
					tabMine.setTextColor(Color.GRAY);
					break;
				case R.id.tabMine: // 我的帐户界面

					switchTab(4, currentTab);
					currentTab = 4;
					tabMine.setTextColor(Color.rgb(243, 82, 82));
					tabInvest.setTextColor(Color.GRAY);
					tabCategory.setTextColor(Color.GRAY);
					tabCart.setTextColor(Color.GRAY);
					tabHome.setTextColor(Color.GRAY);
					break;

				}
			}

		});

		initBadge(cartButton); // 购物车徽章

	}

	/**
	 * The list order must match the tab indexes used by the listener and onResume. Only home is
	 * committed to the container, tagged "fragment1"; switchTab adds the others on their first
	 * visit. Callers clear the list first.
	 */
	public void initFragments() {

		// 首页
		ShopHomeFragment homeFragment = ShopHomeFragment.newInstance();
		Bundle homeArgs = new Bundle();
		homeArgs.putString("fragmentType", "fragment1");
		homeFragment.setArguments(homeArgs);
		fragments.add(homeFragment);

		// 投资页面
		InvestHomeFragment investFragment = InvestHomeFragment.newInstance();
		Bundle investArgs = new Bundle();
		investArgs.putString("fragmentType", "fragment4");
		investFragment.setArguments(investArgs);
		fragments.add(investFragment);

		// 分类
		CategoryFragment categoryFragment = new CategoryFragment();
		Bundle categoryArgs = new Bundle();
		categoryArgs.putString("fragmentType", "fragment3");
		categoryFragment.setArguments(categoryArgs);
		fragments.add(categoryFragment);

		// 购物车
		ShopCartFragment cartFragment = new ShopCartFragment();
		fragments.add(cartFragment);

		// 客户端主页
		MineFragment mineFragment = new MineFragment();
		fragments.add(mineFragment);

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.content_id, homeFragment, "fragment1");

		currentTab = 0; // 初始化为fragment1
		ft.commit();
	}

	@Override
	public void onCartCountChanged(int count) { 
		// A count of zero hides the badge; any other count is shown as text.
		if (count != 0) {// 购物车商品数量改变要更新个数
			badge.setText(count + "");
			badge.show();
		} else {// 购物车为零时不显示
			badge.hide();
		}
	}

	// 分类列表
	ArrayList categories;

	/**
	 * Null until the first successful load; it is assigned on the worker thread.
	 */
	public List getCategories() {
		return categories;
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Exiting needs two presses within 1500 ms. A press at 10000 shows the toast and records
		// the time; one at 11000 (gap 1000) closes every registered activity, while one at 12000
		// would only show the toast again.
		if ((currentTime - lastBackPressTime) > (1500)) {
			lastBackPressTime = currentTime;
			Toast.makeText(getApplication(), "再点一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			CloseActivityUtil.closeAll();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop);
		bindViews();

		// Registered so that closeAll from onBackPressed also finishes this activity.
		CloseActivityUtil.activityList.add(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Const.screenHeight = dm.heightPixels;
		Const.screenWidth = dm.widthPixels;

		// 获取摇一摇的service
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The handler must exist before loadCategories starts, because the worker posts to it.
		initHandler();
		loadCategories();
	}

	int initialTab = 0;

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Stores the new intent so that onResume reads its target extra.
		setIntent(intent);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		Intent intent = getIntent();

		if (intent != null) {
			// Target 0 or 1 selects home or invest; checking the radio button fires the tab
			// listener, which switches fragments. Other values are ignored, and setIntent(null)
			// uses the extra up so later resumes don't switch again.
			switch (intent.getIntExtra("target", -1)) {

			case 0:
				tabGroup.check(R.id.tabHome);
				currentTab = 0;
				break;

			case 1:
				tabGroup.check(R.id.tabInvest);
				currentTab = 1;
				break;
			}
			setIntent(null);
		}
		// 获取购物车数量
		if (Const.isLogin) {

			// The cart count is fetched only when logged in, with the same device info and encoded
			// credentials as the user query.
			String urls = "http://203.0.113.10:6636/sr/USER/CART/get.ashx?"
					+ PhoneUtil.getDeviceInfo(getApplication()) + "&ln=" + StringUtil.encode(Const.loginName)
					+ "&k=" + StringUtil.encode(Const.loginKey);
			ShopCartQueryBiz shopCartQueryBiz = new ShopCartQueryBiz(ShopActivity.this);
			shopCartQueryBiz.execute(urls);
		}
		// The shake listener is registered on every resume and removed in onStop.
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onStop() {

		super.onStop();
		// 解除注册监听器
		sensorManager.unregisterListener(sensorListener);

	}
}
