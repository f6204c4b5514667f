/*
 * Shows one company's name and phone, a score list for it, and tabs that reload that list for
 * types 1 to 3. loadCompany fetches the company on a worker thread and posts a message code to the
 * handler. The handler parses the reply into the shared company field and fills the header views.
 * Each list query hands a URL and a type to a LatticeQueryBiz, which gets this activity; showList
 * is public so a result list can be shown through a new LatticeAdapter. Tapping the title opens
 * the company details once they have loaded, and a leftward swipe opens the scanner.
 */
package com.jalterix.view.expressView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.adapter.LatticeAdapter;
import com.jalterix.biz.LatticeQueryBiz;
import com.jalterix.entity.Company;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.shopview.ScanActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class LatticeActivity extends Activity {
	private ImageButton backButton;
	private TextView titleView;
	private ListView listView;
	private RadioGroup tabGroup;
	TextView companyNameView;
	TextView phoneView;
	/**
	 * Stays null until the handler's case 10001 runs, which is why the title click checks it
	 * first.
	 */
	Company company;
	/**
	 * Holds the URL of the latest list query; the tab listener rebuilds it on every tab change.
	 */
	String url;
	private RadioButton tabOne, tabTwo, tabThree;

	Handler handler;

	/**
	 * Codes: 10001 means the company loaded and the raw reply is in the bundle under "data". 10002
	 * means the server reported failure, and 10003 means the reply was not valid JSON.
	 */
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 10001:
					Bundle bundle = msg.getData();
					String json = bundle.getString("data");
					Log.i("lattice", "获取网点信息:" + json);

					// The reply is parsed again here, and every field comes from its nested "data"
					// object. A missing key makes getString or getInt throw; the exception is
					// caught and logged, and the header views keep their old text.
					try {
						company = new Company();
						JSONObject jsonObject = new JSONObject(json)
								.getJSONObject("data");
						company.setTelephone(jsonObject.getString("telephone"));
						company.setId(jsonObject.getInt("id"));
						company.setDesc1(jsonObject.getString("desc1"));
						company.setCode(jsonObject.getString("code"));
						company.setParentCode("" + jsonObject.getString("parentcode"));
						company.setName(jsonObject.getString("name"));
						company.setSortId(jsonObject.getInt("sortid"));
						company.setParentName(""
								+ jsonObject.getString("parentname"));

						Log.i("lattice", "company=" + company.toString());
						companyNameView.setText("" + company.getName());
						phoneView.setText("联系电话:" + company.getTelephone());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 10002:
					Toast.makeText(LatticeActivity.this, "资料获取失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 10003:
					Toast.makeText(LatticeActivity.this, "未知错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lattice);
		initHandler();// 初始化Handler
		// The query string carries the device info and the URL-encoded login name and key held in
		// Const. This is the URL for the first list load.
		url = "http://203.0.113.10:6636/sr/EXPRESS/COMPANY/MAN/get.ashx?"
				+ PhoneUtil.getDeviceInfo(LatticeActivity.this) + "&ln="
				+ StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
		bindViews();
		// The company fetch and the first list query run at the same time. Type -1 marks that
		// first load, which uses a different URL from the tab queries.
		loadCompany();
		queryScores(url, -1);
		bindListeners();
	}

	private void queryScores(String url, int type) {
		// Passes this activity and the list type to LatticeQueryBiz, with the URL as the execute
		// argument.
		new LatticeQueryBiz(this, type).execute(url);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (company == null) {
					Toast.makeText(LatticeActivity.this, "资料尚未加载", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(LatticeActivity.this, LatticeInfoActivity.class);
				// Sends the flags value 5 to LatticeInfoActivity, next to the loaded company.
				intent.setFlags(5);
				intent.putExtra("company", company);
				startActivity(intent);
			}
		});
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				url = "http://203.0.113.10:6636/sr/EXPRESS/COMPANY/SCORE/board.ashx?"
						+ PhoneUtil.getDeviceInfo(LatticeActivity.this)
						+ "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);// 每次更改type都要重置url
				// The tab's type is appended to a freshly built URL. Without the reset, choosing
				// tab one and then tab two would send "&tp=c1&tp=c2".
				switch (checkedId) {
				case R.id.one:
					url += "&tp=c1";
					queryScores(url, 1);
					break;
				case R.id.two:
					url += "&tp=c2";
					queryScores(url, 2);
					break;
				case R.id.three:
					url += "&tp=c3";
					queryScores(url, 3);
					break;
				}
			}
		});
	}

	private void loadCompany() {
		new Thread() {
			public void run() {
				String companyUrl = "http://203.0.113.10:6636/sr/EXPRESS/COMPANY/get.ashx?"
						+ PhoneUtil.getDeviceInfo(LatticeActivity.this)
						+ "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
				String json = (String) HttpUtil.fetchUrl(
						1, companyUrl, null);
				Log.i("lattice", "json=" + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// On success, the whole reply string goes to the handler, which parses it
					// again on the main thread.
					if (jsonObject.getBoolean("success")) {
						Message msg = handler.obtainMessage(10001);
						Bundle bundle = new Bundle();
						bundle.putString("data", json);
						msg.setData(bundle);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(10002);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(10003);
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.lattice_back);
		titleView = (TextView) findViewById(R.id.title);
		companyNameView = (TextView) findViewById(R.id.company);
		phoneView = (TextView) findViewById(R.id.lattice_phone);
		listView = (ListView) findViewById(R.id.list);
		tabGroup = (RadioGroup) findViewById(R.id.tab);
		tabOne = (RadioButton) findViewById(R.id.one);
		tabTwo = (RadioButton) findViewById(R.id.two);
		tabThree = (RadioButton) findViewById(R.id.three);
	}

	/**
	 * Each call installs a new adapter, so the list shows only the latest result and its type.
	 */
	public void showList(List data, int type) {
		LatticeAdapter adapter = new LatticeAdapter(this, data, type);// 新建Adapter
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchTracker.setX(event.getX());
			break;
	
		case MotionEvent.ACTION_MOVE:
			// a swipe to the left opens the scanner
			float d=touchTracker.getX() - event.getX();
			// Drags of 150 pixels or less are ignored, as is any d of 3000 or more.
			if (d>150&&d<3000) {
				Intent intent = new Intent();
				intent.setClass(LatticeActivity.this, ScanActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.sliding_in, 0);
				// With x at negative infinity, d is negative infinity on every later move, so it
				// never passes the 150 test.
				touchTracker.setX(Float.NEGATIVE_INFINITY);// one swipe opens it once, until the next ACTION_DOWN

			}
			break;	
		
		}
		// Returning true consumes every touch event that reaches the activity.
		return true;
	}
	/**
	 * x starts at 0, so a move with no earlier ACTION_DOWN gives d = -x, which is never above 150
	 * for a nonnegative x.
	 */
	Prev touchTracker=new Prev();
	private class Prev{
		float x;
		public float getX() {
			return x;
		}
		public void setX(float x) {
			this.x = x;
		}
		
	}
}
