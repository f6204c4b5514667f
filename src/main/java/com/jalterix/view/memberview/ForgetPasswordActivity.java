/*
 * Lets a user reset a password by phone. The code button checks for an 11-character number, starts
 * a 60-second countdown on the button and asks the server for a verification code. The save button
 * sends the phone, code and new password to the same endpoint. Worker tasks run on a five-thread
 * pool and report back only through the Handler. Its message codes -1, 1, 2, 3 and 9 drive the
 * toasts, the countdown label and the jump to sign-in. The same Handler also runs a looping slide
 * between two ImageViews.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.ToastUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * @描述：忘记密码
 */
public class ForgetPasswordActivity extends Activity implements OnClickListener {

	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	private ImageView backButton;
	Button getCodeButton;
	private ExecutorService executor;
	Handler handler;
	private int[] images = {R.drawable.forget_password_1, R.drawable.forget_password_2, R.drawable.forget_password_3};
	/**
	 * Starting at 2 makes the first switch show images[2]. After that the modulo wraps the index:
	 * 3 % 3 = 0, 4 % 3 = 1, and so on.
	 */
	private int imageIndex = 2;
	private ImageView currentImage;
	private TranslateAnimation slideOutAnimation;
	private TranslateAnimation slideInAnimation;
	private ImageView nextImage;
	private int screenWidth;

	private void initHandler() {
		// The Handler is built in onCreate on the main thread, so handleMessage runs on the UI
		// thread. Worker tasks therefore post codes here instead of touching views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					Toast.makeText(ForgetPasswordActivity.this, "验证码发送失败,请检查手机是否填写正确", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(ForgetPasswordActivity.this, "验证码已发送,请注意查收", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(ForgetPasswordActivity.this, "设定成功,请重新登录", Toast.LENGTH_SHORT).show();
					Intent intentLogin = new Intent(ForgetPasswordActivity.this, SignInActivity.class);
					startActivity(intentLogin);
					ForgetPasswordActivity.this.finish();
					break;
				case 3:
					Toast.makeText(ForgetPasswordActivity.this, "修改密码失败,请联系客服", Toast.LENGTH_SHORT).show();
					break;
				case 9:
					Bundle bundle = msg.getData();
					int leftSeconds = bundle.getInt("count");
					// A count of 0 ends the countdown and turns the button back on as a resend
					// button.
					if (leftSeconds > 0) {
						getCodeButton.setText(String.valueOf(leftSeconds));
					} else {
						getCodeButton.setEnabled(true);
						getCodeButton.setText("重发");
					}
					break;
				}
			}
		};
	}

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.back_image);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		codeInput = (EditText) findViewById(R.id.code_input);
		passwordInput = (EditText) findViewById(R.id.password_input);
		getCodeButton = (Button) findViewById(R.id.code_button);
		nextImage = (ImageView) findViewById(R.id.iv_1);
		currentImage = (ImageView) findViewById(R.id.iv_2);
	}

	/**
	 * Sets the next picture on currentImage and slides it in from the right while the other view
	 * slides out to the left. It then swaps the two references, so the view just shown is the one
	 * that slides out on the next call.
	 */
	final void switchImage() {
		currentImage.setImageResource(images[(imageIndex)%(images.length)]);
		currentImage.startAnimation(slideInAnimation);
		nextImage.startAnimation(slideOutAnimation);
		ImageView tmp = currentImage;
		currentImage = nextImage;
		nextImage = tmp;
		imageIndex++;
	}
	private void initAnimations() {
		// fillAfter keeps each view where its animation ends. The outgoing view stays off-screen
		// at -screenWidth until it slides back in.
		slideOutAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
		slideOutAnimation.setDuration(500);
		slideOutAnimation.setFillAfter(true);

		slideInAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
		slideInAnimation.setDuration(500);
		slideInAnimation.setFillAfter(true);
	}


	@Override
	public void onClick(View view) {
		// All three fields are read before the switch so the anonymous Runnables can capture them
		// as finals.
		final String code = codeInput.getText().toString();
		final String newPassword = passwordInput.getText().toString();
		final String phone = phoneInput.getText().toString();
		switch (view.getId()) {
		case R.id.code_button:
			// Only the length is checked, so any 11 characters pass.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				ToastUtil.showToast(this, "手机号码不正确");
				return;
			}
			// The button stays disabled until the countdown sends 0.
			getCodeButton.setEnabled(false);
			executor.execute(new Runnable() {
				// The count drops before each one-second sleep, so the first message shows 59. The
				// pass that takes it from 1 to 0 stops the loop and still sends 0, about 60 s
				// after the tap.
				int seconds = 60;
				@Override
				public void run() {
					boolean run = true;
					while (run) {
						try {
							seconds--;
							if (seconds <= 0) {
								run = false;
							}
							Thread.sleep(1000);
							Message msg = handler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putInt("count", seconds);
							msg.setData(bundle);
							msg.what = 9;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			final String codeUrl = "http://203.0.113.10:6636/sr/OO/rupw.ashx?" + PhoneUtil.getDeviceInfo(this) + "&t=" + Uri.encode(phone);
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// A network error, a non-JSON body or a missing "success" key all end in
						// code -1, the same as a false flag.
						String result = (String) HttpUtil.fetchUrl(1, codeUrl,null);
						JSONObject object = new JSONObject(result);
						if (object.getBoolean("success")) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(-1);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						e.printStackTrace();
					}
				}
			});
			break;
		case R.id.save_button:
			// Only the password length is checked here. The phone and code are sent as typed.
			if (newPassword.length() < 6) {
				ToastUtil.showToast(this,"密码长度应为6位以上");
			}else {
				//重置密码链接
				final String resetPwUrl = "http://203.0.113.10:6636/sr/OO/rupw.ashx?" + PhoneUtil.getDeviceInfo(this) + "&t=" + Uri.encode(phone) + "&code=" + Uri.encode(code) + "&pw=" + Uri.encode(newPassword);
				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							String result = (String) HttpUtil.fetchUrl(1, resetPwUrl,null);
							JSONObject object = new JSONObject(result);
							if (object.getBoolean("success")) {
								// Code 2 opens SignInActivity and finishes this screen. Code 3
								// only shows a toast.
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		CloseActivityUtil.activityList.add(this);
		findViews();
		// The countdown and both HTTP requests share this pool of five threads.
		executor = Executors.newFixedThreadPool(5);
		initHandler();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// screenWidth must be set before initAnimations, because both animations use it as their
		// travel distance.
		initAnimations();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The first switch comes after 1 s. The Runnable then reposts itself every 2 s until
		// onDestroy clears it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switchImage();
				handler.postDelayed(this, 2000); // 2秒后再次切换图片
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes the self-reposting image Runnable and any countdown messages still
		// queued.
		handler.removeCallbacksAndMessages(null);
	}
}
