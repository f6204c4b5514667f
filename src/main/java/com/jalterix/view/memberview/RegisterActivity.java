/*
 * Runs a phone-number sign-up screen: it checks with the server that the number is free, requests
 * an SMS code, verifies the code, then posts the password and stores the returned login key. Each
 * network step runs on its own background thread and reports back by posting an integer code to
 * uiHandler, which updates the UI on the main thread and starts the next step. The phone field is
 * shared between the click listeners, the threads and the handler. A banner of three images slides
 * across the top on a timer driven by the same handler.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.LogUtil;
import com.jalterix.util.MsgCheck;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.util.ToastUtil;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements OnClickListener{
	
	Button sendCodeButton;  //发送验证码
	EditText codeInput;    //验证码
	EditText phoneInput;   //手机号码
	String phone;
	EditText passwordInput; //密码
	Handler uiHandler;
	private Button verifyButton;  //完成注册按钮
	private Runnable countdownTask ;
	private Handler countdownHandler;
	SharedPreferences preferences;
	/**
	 * Cycled by switchBanner; imageIndex starts at 2, so the first switch shows welcome_guide_3 (2
	 * % 3 = 2) and the next one shows welcome_guide_1 (3 % 3 = 0).
	 */
	private int[] bannerImages = new int[] { R.drawable.welcome_guide_1,
			R.drawable.welcome_guide_2, R.drawable.welcome_guide_3, };
	private int imageIndex = 2;
	private int screenWidth;
	private TranslateAnimation slideOutAnimation;
	private TranslateAnimation slideInAnimation;
	private ImageView imageNext;
	private ImageView imageCurrent;

	private void findViews() {
		// The "data" preferences file is where a successful registration saves the session.
		preferences=getSharedPreferences("data",MODE_APPEND);
		phoneInput=(EditText) findViewById(R.id.ett_phone_number);
		sendCodeButton=(Button) findViewById(R.id.btn_get_code);
		passwordInput=(EditText) findViewById(R.id.ett_password);
		verifyButton=(Button) findViewById(R.id.btn_submit_register);
		codeInput=(EditText)findViewById(R.id.ett_code);
		imageNext = (ImageView) findViewById(R.id.iv_welcome_page_back);
		imageCurrent = (ImageView) findViewById(R.id.iv_welcome_page_front);
	}

	/**
	 * Loads the next image into the front view and slides it in from the right while the other
	 * view slides out to the left. It then swaps the two references, so the view just shown
	 * becomes the one that slides out next time. It needs initAnimations to have run first.
	 */
	final void switchBanner() {
		imageCurrent.setImageResource(bannerImages[imageIndex % bannerImages.length]);
		imageCurrent.startAnimation(slideInAnimation);
		imageNext.startAnimation(slideOutAnimation);
		ImageView temp = imageCurrent;
		imageCurrent = imageNext;
		imageNext = temp;
		imageIndex++;
	}

	private void initAnimations() {
		// Offsets are a full screen width in pixels, so screenWidth must be set first; fillAfter
		// keeps each view at its end position after the 500 ms slide.
		slideOutAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
		slideOutAnimation.setDuration(500);
		slideOutAnimation.setFillAfter(true);
		slideInAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
		slideInAnimation.setDuration(500);
		slideInAnimation.setFillAfter(true);
	}

	private void initHandler() {
		uiHandler=new Handler(){
			public void handleMessage(Message msg) {
				// Codes: 0 code sent, 1 number already registered, 2 error text carried in obj, 3
				// code verified, 4 code wrong, 5 registered with loginkey in the data bundle, 6
				// registration failed.
				int type = msg.what;
				LogUtil.logInfo("type", type + "");
				switch (type) {
				case 0:
					Toast.makeText(RegisterActivity.this, "验证码已发送,请注意查收",
							Toast.LENGTH_SHORT).show();
					startCountdown();
					break;
				case 1:
					Toast.makeText(RegisterActivity.this, "手机号码已被注册", Toast.LENGTH_SHORT)
							.show();
					// The get-code click disabled this button before its request, so each failure
					// case turns it back on.
					sendCodeButton.setEnabled(true);
					break;
				case 2:
					String error = (String) msg.obj;
					Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT)
							.show();
					sendCodeButton.setEnabled(true);
					break;
				case 3:	
					// Code 3 comes from the verify thread, so the password is only read and sent
					// after the SMS code has passed.
					submitRegister();
					break;
				case 4:
					ToastUtil.showToast(RegisterActivity.this, "验证码不正确");
					sendCodeButton.setClickable(true);
					break;
				case 5:
					// Sets the global Const session and writes the same values to preferences,
					// with islogin set to "yes", before opening the shop screen.
					String loginKey=msg.getData().getString("loginkey");
					Const.loginKey = loginKey;
					Const.tel=phone;
					Const.loginName = phone;
					Const.userName = phone;
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					Const.isLogin = true;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("tel",phone);
					editor.putString("loginkey",loginKey);
					editor.putString("loginname", phone);
					editor.putString("nickname", phone);
			        editor.putString("islogin","yes");
					editor.commit();
					
					Intent intent=new Intent(RegisterActivity.this,ShopActivity.class);
					startActivity(intent);
					Log.i("info","Const.loginKey=" + (Const.loginKey != null ? "***" : null));
					Log.i("info","Const.tel="+Const.tel);
					break;
				case 6:
					Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			};

			/*点击确认注册时的判断*/
			private void submitRegister() {
				// The trimmed password must be 6 to 16 characters inclusive; for example, 5
				// characters are rejected and 16 are accepted.
				final String password = passwordInput.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (password.length() < 6 || password.length() > 16) {
					Toast.makeText(RegisterActivity.this, "请输入6位以上密码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				new Thread(){
					public void run() {
						try {
							Const.deviceModel = PhoneUtil.getModel();
							Const.deviceId = PhoneUtil.getDeviceId(RegisterActivity.this);
							Const.osVersion = PhoneUtil.getOsVersion();
							String url = "http://203.0.113.10:6636/sr/OO/ur.ashx?"
									+ PhoneUtil.getDeviceInfo(RegisterActivity.this) + "&"
									+ "t=" + StringUtil.encode(phone) + "&p=" + StringUtil.encode(password);
							// The reply must be JSON with a boolean "success" and, when true, a
							// "loginkey". A missing key or a bad reply throws into the catch,
							// which reports code 6.
							String result = (String) HttpUtil.fetchUrl(1, url, null);
							JSONObject json = new JSONObject(result);
							boolean success = json.getBoolean("success");
							if (success) {
								String loginKey = json.getString("loginkey");
								Message msg = uiHandler.obtainMessage();
								Bundle data = new Bundle();
								data.putString("loginkey", loginKey);
								msg.setData(data);
								msg.what = 5;
								uiHandler.sendMessage(msg);
							}else {
									uiHandler.sendEmptyMessage(6);
						
							}
							

						} catch (Exception e) {
							e.printStackTrace();
							uiHandler.sendEmptyMessage(6);
						}

					};
				}.start();
			}
		};
	}
    /*点击获取验证码时的判断*/
	private void bindListeners() {
		sendCodeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number must be 11 digits beginning 13, 15 or 18; for example, 13812345678
				// passes and 14712345678 is rejected.
				phone=phoneInput.getText().toString().trim();
				/*验证手机号码是否正确*/
				if(!phoneInput.getText().toString().matches("^1(3|5|8)[0-9]{9}$")){
					Toast.makeText(RegisterActivity.this, "手机号码不正确",Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabled until a failure code (1 or 2) or the end of the countdown turns it back
				// on.
				sendCodeButton.setEnabled(false);
				new Thread(){
					public void run() {
						String url = "http://203.0.113.10:6636/sr/oo/ctel.ashx?" + PhoneUtil.getDeviceInfo(RegisterActivity.this) + "&tel=" + StringUtil.encode(phoneInput.getText().toString());
						LogUtil.logInfo("url", url);
						try {
							String json = (String) HttpUtil.fetchUrl(1, url,
									null);
							Log.i("register", "json=" + json);
							JSONObject result = new JSONObject(json);
							// success true means the number is free, so an SMS code is requested
							// and uiHandler is passed along for the reply.
							boolean success = result.getBoolean("success");
							//false表示已被注册
							if (success) {
								new MsgCheck(RegisterActivity.this).sendCode(phone, uiHandler, false);
							} else {
								Log.i("register", "false");
								uiHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// obtainMessage(2, text) places the text in msg.obj, which case 2
							// casts back to a String.
							uiHandler.obtainMessage(2, "网络异常,请检查网络").sendToTarget();
						}

					};
				}.start();
			}
		});
		/*点击完成注册的验证*/
		verifyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  phone =phoneInput.getText().toString();
			  final MsgCheck check = new MsgCheck(RegisterActivity.this);
			  final String code = codeInput.getText().toString().trim();
			  // Both fields must be non-empty before any network work starts.
			  if(TextUtils.isEmpty(phone)){
				  Toast.makeText(RegisterActivity.this, "手机不能为空", Toast.LENGTH_SHORT).show();
				  return;
			  }
			  if(TextUtils.isEmpty(code)){
				  Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				  return;
			  }
			  new Thread(){
				  public void run() {
					  // The check runs off the main thread; its result picks code 3, which goes on
					  // to submitRegister, or code 4.
					  if(check.verifyCode(phone,false ,code)){
						 uiHandler.sendEmptyMessage(3);
					  }else {
						//验证码不正确，就提示给用户
						 uiHandler.sendEmptyMessage(4);
						
					}
				
				
				};
			}.start();
			}
		});
		
	}

	/* 获取验证码后的倒计时 */
	final void startCountdown() {
		// A fresh 60-second counter is built each time a code is sent.
		countdownTask = new Runnable() {
			final static int COUNTDOWN_TIME = 60;
			private int secondsLeft = COUNTDOWN_TIME;

			@Override
			public void run() {
				// The count drops before it is shown, so the first tick reads 59秒. After the run
				// that shows 0秒, the next run re-enables the button as 重发.
				if (secondsLeft > 0) {
					secondsLeft--;
					sendCodeButton.setText(secondsLeft + "秒");
					// Later ticks go through uiHandler, so onDestroy's cleanup also stops a
					// running countdown.
					uiHandler.postDelayed(this, 1000);
				} else {
					sendCodeButton.setEnabled(true);
					sendCodeButton.setText("重发");
				}
			}
		};
		countdownHandler = new Handler();
		countdownHandler.post(countdownTask);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ett_clean:
			this.phoneInput.setText("");
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.et_passwd_clean:
			this.passwordInput.setText("");
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register);
		// Registers the activity in the shared list that CloseActivityUtil keeps.
		CloseActivityUtil.activityList.add(this);
		// The handler is created first because the banner loop and the listeners post to it.
		// findViews must run before the banner, and screenWidth must be set before initAnimations.
		initHandler();
		findViews();
		/*load logo banner*/
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
		initAnimations();
		// First switch after 1 second, then every 2 seconds as the task reposts itself.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switchBanner();
				uiHandler.postDelayed(this, 2000);
			}
		}, 1000);
		
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the banner loop, countdown ticks and any pending result messages so none of them
		// touch views after the activity is destroyed.
		uiHandler.removeCallbacksAndMessages(null);
	}
	
	
	
}
