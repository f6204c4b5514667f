/*
 * Shows the logged-in user's balances and sends transfer, exchange and game-apply requests over
 * HTTP. Every request goes through runRequest, which fetches a URL on a pooled thread and posts
 * the reply to handler under a code: 7 for account info, 8 for transfer, exchange and apply
 * replies, 9 for game apply, and 6 for any fetch failure. Account info reloads in onResume and
 * after each successful apply, and its values fill both the fields and the text views.
 */
package com.jalterix.view.memberview;

import com.jalterix.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's account balances and sends exchange / apply requests.
 */
public class AccountActivity extends Activity {
	
	TextView pointsView, voucherView, gameView, pointsYieldsView, moneyView, couponView;
	/**
	 * Created in initViews with 20 threads and shared by every runRequest call; it must exist
	 * before onResume sends the first request.
	 */
	private ExecutorService executor;
	
	
	/**
	 * Holds the last gamefull value received; while it is above zero, the btn_exchange tap skips
	 * the server check and opens the apply dialog directly.
	 */
	private int gameFull;
	
	private double voucher;
	
	private int coupon;
	
	private double pointsYields;
	
	private int points;
	
	private int game;
	
	private double money;
	
	private void initViews() {
		executor=Executors.newFixedThreadPool(20);
		pointsView=(TextView) findViewById(R.id.txt_points);
		voucherView=(TextView) findViewById(R.id.txt_voucher);
		gameView=(TextView) findViewById(R.id.txt_game);
		pointsYieldsView=(TextView) findViewById(R.id.txt_points_yield);
		moneyView=(TextView) findViewById(R.id.txt_cash);
		couponView=(TextView) findViewById(R.id.txt_crazy_code);
	}
	
	/**
	 * Dispatches taps by view id: icon_leibao opens the dialog in mode 0, img_exchange opens it in
	 * mode 1, img_back goes back, and btn_exchange starts the game apply path.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.icon_leibao:
			//礼宝转让
			showExchangeDialog(0);
			break;
		case R.id.img_exchange:
			//积分交换
			showExchangeDialog(1);
			break;
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_exchange:
			// When gameFull is 0, which it still is before any account reply, the server's game
			// apply endpoint is asked first under code 9. The progress dialog shown here is
			// dismissed in handleGameApplyResponse, which opens the apply dialog on success.
			if(gameFull>0){
				showApplyDialog();
			}else{
				runRequest("http://203.0.113.10:6636/sr/USER/GAME/apply.ashx?"+
						PhoneUtil.getDeviceInfo(AccountActivity.this)+"&ln="+StringUtil.encode(Const.loginName)+"&k="+StringUtil.encode(Const.loginKey), 9);
			DialogUtil.show(AccountActivity.this);
			}
			break;
		default:
		}
	}
	
	/**
	 * Type 0 sends the trimmed input as id to srecharge and type 1 sends it to scoupon; both
	 * replies come back under code 8. onClick passes only 0 and 1.
	 */
	private void showExchangeDialog(final int type) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		LayoutInflater inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout=(LinearLayout) inflater.inflate(R.layout.custom_dialog, null);
		builder.setView(linearLayout);
		final EditText input = (EditText) linearLayout.findViewById(R.id.InputData);
		builder.setIcon(R.drawable.order);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url="";
				switch(type){
				case 0:
					url="http://203.0.113.10:6636/sr/USER/ACCOUNT/srecharge.ashx?"+ PhoneUtil.getDeviceInfo(getApplication())
							+"&ln="+StringUtil.encode(Const.loginName)+"&k="+StringUtil.encode(Const.loginKey)+"&id="+StringUtil.encode(input.getText().toString().trim());
					break;
				case 1:
					url="http://203.0.113.10:6636/sr/USER/ACCOUNT/scoupon.ashx?"+ PhoneUtil.getDeviceInfo(getApplication())
							+"&ln="+StringUtil.encode(Const.loginName)+"&k="+StringUtil.encode(Const.loginKey)+"&id="+StringUtil.encode(input.getText().toString().trim());
					break;
				default:
				}
				
				runRequest(url, 8);
				
			}
		});
		builder.show();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may update views. The reply is
	 * read from the bundle key "json"; for code 6 it is null, because sendEmptyMessage carries no
	 * data.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			String response=msg.getData().getString("json");
			switch(msg.what){
			case 7:
				parseAccountInfo(response);
				break;
			case 6:
				Toast.makeText(AccountActivity.this, "请检查网络设置……", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				handleApplyResponse(response);
				break;
			case 9:
				handleGameApplyResponse(response);
				break;
			default:
				break;
			}
		}
	};
	
	
	private void parseAccountInfo(String response) {
		try {
			if (response.length() < 8) {
				return;
			} else {
				JSONObject responseObject = new JSONObject(response);
				if (responseObject.getBoolean("success")) {
					JSONObject dataObject = responseObject.getJSONObject("data");
					JSONObject userObject = dataObject.getJSONObject("account");
					points = userObject.getInt("points");
					game = userObject.getInt("game");
					gameFull = userObject.getInt("gamefull");
					voucher=userObject.getDouble("voucher");
					pointsYields = userObject.getDouble("pointsyields");
					money = userObject.getDouble("money");
					coupon=userObject.getInt("coupon");
					
					couponView.setText("￥"+coupon);	
					
					gameView.setText("@"+game);
					pointsView.setText(""+points);
					pointsYieldsView.setText("￥"+pointsYields);
					moneyView.setText("￥"+money);
					voucherView.setText("￥"+voucher);
					
				} else {
					Const.isLogin = false;
				}
			}
		} catch (JSONException e) {
			Const.isLogin = false;
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * The fetched result is cast to String and sent to handler in a bundle under "json", with the
	 * caller's code as what. Any exception, including a failed cast, becomes a bare code 6 and the
	 * exception itself is dropped.
	 */
	final void runRequest(final String url, final int what) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					String jsonString = (String) HttpUtil.fetchUrl(1, url, null);
					
					Log.i("liduobao", jsonString);
					Message message = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("json", jsonString);
					message.what = what;
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					handler.sendEmptyMessage(6);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		
		// Injection runs before initViews, and both finish before onResume calls runRequest, which
		// needs the executor and the text views.
		ButterKnife.inject(AccountActivity.this);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.account, menu);
		return true;
	}
	
	
	/**
	 * The stored loginname and loginkey are used only when both Const values are empty; if just
	 * one is empty, the Const values are still sent. Only this request falls back to the shared
	 * preferences; the other URLs read Const directly.
	 */
	private void loadAccountInfo() {
		SharedPreferences sharedPreferences=this.getSharedPreferences("data", Context.MODE_PRIVATE);
		String accountUrl;
		if(Const.loginName.equals("")&&Const.loginKey.equals("")){
			accountUrl = "http://203.0.113.10:6636/sr/USER/INFO/get.ashx?"+PhoneUtil.getDeviceInfo(getApplication())+"&ln="+
					StringUtil.encode(sharedPreferences.getString("loginname", ""))+"&k="+StringUtil.encode(sharedPreferences.getString("loginkey", ""));
		}else{
			accountUrl="http://203.0.113.10:6636/sr/USER/INFO/get.ashx?"+PhoneUtil.getDeviceInfo(getApplication())+"&ln="+StringUtil.encode(Const.loginName)+"&k="+StringUtil.encode(Const.loginKey);
		}
		runRequest(accountUrl, 7);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so balances refresh after dialogs or child screens
		// close.
		loadAccountInfo();
	}

	/**
	 * Handle apply response here
	 * @param response
	 */
	final void handleApplyResponse(String response) {
		try {
			// A reply shorter than 8 characters only dismisses the progress dialog.
			if (response.length() < 8) {
				DialogUtil.dismiss();
				return;
			} else {
				JSONObject responseObject = new JSONObject(response);
				// On success the account info reloads. If the activity was started with the extra
				// idea set to "apply for investing", it also returns result 5 and closes. On
				// failure, the server's msg is shown in a toast.
				if (responseObject.getBoolean("success")) {
					DialogUtil.dismiss();
					Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show();
					loadAccountInfo();
					if ("apply for investing".equals(getIntent().getStringExtra("idea"))) {
						setResult(5);
						finish();
					}
				} else {
					DialogUtil.dismiss();
					
					Toast.makeText(this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			DialogUtil.dismiss();
			e.printStackTrace();
		}
	}
	
	/**
	 * Opened from btn_exchange when gameFull is above zero, and after a successful game apply
	 * reply. Input shorter than 6 characters after trimming only shows a toast: "12345" is
	 * refused, while "123456" is sent to sexchange under code 8 with the progress dialog showing.
	 */
	private void showApplyDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		LayoutInflater inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout=(LinearLayout) inflater.inflate(R.layout.custom_dialog, null);
		builder.setView(linearLayout);
		final EditText input = (EditText) linearLayout.findViewById(R.id.InputData);
		builder.setIcon(R.drawable.order);
		builder.setPositiveButton("申请",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(input.getText().toString().trim().length()<6){
					Toast.makeText(AccountActivity.this, "请输入规范的序列号", Toast.LENGTH_SHORT).show();
				}else{
					String url = "http://203.0.113.10:6636/sr/USER/ACCOUNT/sexchange.ashx?"+PhoneUtil.getDeviceInfo(AccountActivity.this)+
					"&ln="+StringUtil.encode(Const.loginName)+"&k="+StringUtil.encode(Const.loginKey)+"&id="+StringUtil.encode(input.getText().toString().trim());
					
					DialogUtil.show(AccountActivity.this);
					runRequest(url, 8);
				}
			}
		}).create().show();
	}
	
	/**
	 * Handle game apply response here
	 * @param response
	 */
	final void handleGameApplyResponse(String response) {
		// There is no length check here, so a reply that is not JSON goes to the catch, which only
		// dismisses the progress dialog.
		try {
			JSONObject responseObject = new JSONObject(response);
			if (responseObject.getBoolean("success")) {
				DialogUtil.dismiss();
				showApplyDialog();
			} else {
				DialogUtil.dismiss();
				Toast.makeText(this, "申请失败:"+responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			DialogUtil.dismiss();
			e.printStackTrace();
		}
	}
	
 
}
