/*
 * Contact screen where the user picks buyer or seller, types a message, and continues to a chat or
 * seller registration screen, or opens the dialer. A background slideshow rotates three images.
 * onCreate measures the screen width to build two 500 ms slide animations, then posts a runnable
 * that calls switchImage every 1.5 s until onDestroy clears the handler. onClick dispatches on the
 * id of the tapped view.
 */
package com.jalterix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalterix.R;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.view.memberview.AnonymousChatActivity;
import com.jalterix.view.memberview.MemberChatActivity;

public class ContactActivity extends Activity {
	
	/**
	 * Static, so the choice (0 buyer, 1 seller) outlives this activity and is shared by later
	 * instances; it starts as buyer.
	 */
	private static int userType = 0;
	private EditText inputEditText;
	private ImageView currentImage;
	private ImageView nextImage;
	/**
	 * Starts at 2, so the first switch shows imageResIds[2 % 3], the third image, followed by the
	 * first, the second, and so on.
	 */
	private int imageIndex = 2;
	private int [] imageResIds;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private RelativeLayout backgroundLayout;
	
	{
		imageResIds = new int []{
				 R.drawable.phone_image01,
				 R.drawable.phone_image02,
				 R.drawable.phone_image03
			};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		CloseActivityUtil.activityList.add(this);
		inputEditText = (EditText)findViewById(R.id.input_text);
		currentImage = (ImageView)findViewById(R.id.image_view);
		nextImage = (ImageView)findViewById(R.id.next_image);
		backgroundLayout = (RelativeLayout)findViewById(R.id.background_layout);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Slides in from one screen width off the left edge, for example from -1080 to 0 on a
		// 1080-pixel screen; the outgoing view moves right by the same width, and fillAfter keeps
		// both at their end positions.
		slideInAnimation = new TranslateAnimation(-width, 0, 0, 0);
		slideInAnimation.setDuration(500);
		slideInAnimation.setFillAfter(true);
		
		slideOutAnimation = new TranslateAnimation(0, width, 0, 0);
		slideOutAnimation.setDuration(500);
		slideOutAnimation.setFillAfter(true);
		
		// Rotate the images every 1.5 seconds
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				switchImage();
				// Reposting this same runnable makes the rotation repeat every 1500 ms until
				// onDestroy removes it.
				handler.postDelayed(this, 1500);
			}
		}, 1500);
	
	}
	
	/**
	 * A field initializer, so the handler exists before onCreate posts to it; it ignores messages
	 * and only runs posted runnables.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	final void switchImage(){
		currentImage.setImageResource(imageResIds[imageIndex % 3]);
		currentImage.startAnimation(slideInAnimation);
		nextImage.startAnimation(slideOutAnimation);
		// Swapping the two views makes the image just shown the one that slides out on the next
		// switch.
		ImageView temp = currentImage;
		currentImage = nextImage;
		nextImage = temp;
		imageIndex++;
	}

	@Override
	protected void onDestroy() {
		// Stop rotating the images
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ic_back:
				this.onBackPressed();
				break;
				
				
			case R.id.check_buyer:
				userType = 0;
				backgroundLayout.setBackgroundResource(R.drawable.ic_bg_buyer);
				
				break;
				
			case R.id.check_seller:
				userType = 1;
				backgroundLayout.setBackgroundResource(R.drawable.ic_bg_seller);
				
				break;
				
			case R.id.btn_to_next:
				// Blank or whitespace-only input shows an error on the field and stops here; the
				// text itself is not passed to the next screen.
				if(TextUtils.isEmpty(inputEditText.getText().toString().trim())){
					inputEditText.setError("内容不能为空!");
					return;
				}

				switch(userType){
					case 0:
						// Buyers go to the anonymous chat when Const.isLogin is false, and to the
						// member chat otherwise.
						if(!Const.isLogin){
							Intent to_anonymous_activity = new Intent(this, AnonymousChatActivity.class);							
							startActivity(to_anonymous_activity);
						}
						else {
							Intent to_personal_chat_activity = new Intent(this, MemberChatActivity.class);
							startActivity(to_personal_chat_activity);
						}
						break;
						
					case 1:
						Intent to_enterprise_chat_activity = new Intent(this, SellerRegActivity.class);
						startActivity(to_enterprise_chat_activity);
						break;
				}
				
				
				break;
				
			case R.id.direct_to_phone:
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Uri uri = Uri.parse("tel:" + "4000000000");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				break;
		}
	}

}
