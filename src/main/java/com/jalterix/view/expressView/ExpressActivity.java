/*
 * Courier home screen that fetches the logged-in courier's profile on a background thread each
 * time it resumes, then shows the name and phone. The thread reports to handler with a code. Code
 * 1 carries the parsed Express in a Bundle, 2 means the response had no data object, 3 means
 * success was false, and 4 means the JSON could not be read. The edit and score buttons pass the
 * last loaded Express to other activities and refuse to open until one has loaded.
 */
package com.jalterix.view.expressView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.entity.Express;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递员首页(快递抢单): 显示快递员资料, 可修改资料和查看评分
 */
public class ExpressActivity extends Activity {
	private ImageButton backButton;
	private TextView nameView;
	private TextView phoneView;
	private Button editButton;
	private Button scoreButton;
	/**
	 * Null until the first load delivers code 1; openWithExpress checks it before starting another
	 * screen.
	 */
	Express express;

	/**
	 * Created in onCreate on the main thread, so messages from the worker thread are handled where
	 * views can be touched.
	 */
	Handler handler;

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Replaced on every successful load, so later edits open with fresh data.
					express = (Express) msg.getData().getSerializable("express");
					nameView.setText("姓名:" + express.getName());
					phoneView.setText("电话:" + express.getTelephone());
					break;
				case 2:
					Toast.makeText(ExpressActivity.this, "请先注册快递员",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ExpressActivity.this, "资料获取失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(ExpressActivity.this, "未知错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_express);
		// The handler must exist before onResume calls loadExpress, which posts to it.
		initHandler();
		bindViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadExpress();// 修改资料回来后重新加载
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.express_back);
		nameView = (TextView) findViewById(R.id.express_name);
		phoneView = (TextView) findViewById(R.id.express_phone);
		editButton = (Button) findViewById(R.id.express_edit);
		scoreButton = (Button) findViewById(R.id.express_score);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWithExpress(ExpressInfoActivity.class, 2);
			}
		});
		scoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWithExpress(ExpressScoreActivity.class, 0);
			}
		});
	}

	/**
	 * A flags value of 0 leaves the intent's flags alone; any other value replaces them.
	 */
	private void openWithExpress(Class target, int flags) {
		if (express == null) {
			Toast.makeText(this, "资料尚未加载", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, target);
		if (flags != 0) {
			intent.setFlags(flags);// 2 = 修改快递员
		}
		// Sent as a Serializable extra under the key "express".
		intent.putExtra("express", express);
		startActivity(intent);
	}

	private void loadExpress() {
		new Thread() {
			public void run() {
				// Same URL shape as HttpUtil.get: the device info, then the encoded login name and
				// key from Const.
				String url = "http://203.0.113.10:6636/sr/EXPRESS/MAN/get.ashx?"
						+ PhoneUtil.getDeviceInfo(ExpressActivity.this)
						+ "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
				// A network failure yields an empty string, which makes new JSONObject throw, so
				// the user sees code 4.
				String json = (String) HttpUtil.fetchUrl(1, url, null);
				Log.i("express", "express_info=" + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// getBoolean throws if "success" is missing, which also ends in code 4.
					if (!jsonObject.getBoolean("success")) {
						handler.sendEmptyMessage(3);
						return;
					}
					// optJSONObject also returns null when "data" is missing entirely, so that
					// case is reported as not registered too.
					JSONObject data = jsonObject.optJSONObject("data");
					if (data == null) {// "data":"" 未注册
						handler.sendEmptyMessage(2);
						return;
					}
					Express ex = new Express();
					// name, telephone, id, the three score totals and totalcount are required, and
					// a missing one throws and gives code 4; receiver and time default to empty
					// text.
					ex.setName(data.getString("name"));
					ex.setTelephone(data.getString("telephone"));
					ex.setId(data.getInt("id"));
					ex.setTotalScore1(data.getDouble("totalscore1"));
					ex.setTotalScore2(data.getDouble("totalscore2"));
					ex.setTotalScore3(data.getDouble("totalscore3"));
					ex.setTotalCount(data.getInt("totalcount"));
					ex.setReceiver(data.optString("receiver"));
					ex.setTime(data.optString("time"));

					Message msg = handler.obtainMessage(1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("express", ex);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(4);
					e.printStackTrace();
				}
			};
		}.start();
	}
}
