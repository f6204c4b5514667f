/*
 * Lets the user rate an order on three rating bars and submits the scores to a grading service.
 * The order number comes from the "ordernum" extra, is shown on screen, and is sent with the login
 * name, login key and device info in a GET query built on a worker thread. The JSON reply is
 * examined on the main thread: success opens the shop screen, and failure shows the server's
 * message and closes this screen.
 */
package com.jalterix.view.expressView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.view.View;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingActivity extends Activity {

	private ImageButton backButton;
	private TextView orderNumView;
	private Button submitButton;

	RatingBar ratingBar1;
	RatingBar ratingBar2;
	RatingBar ratingBar3;

	String orderNum;

	/**
	 * Shared by all three bars; when the user changes a bar it sets the same rating again on that
	 * bar.
	 */
	private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (fromUser) {
				ratingBar.setRating(rating);
			}
		}
	};

	private void bindViews() {
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
		ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
		submitButton = (Button) findViewById(R.id.bt_commit2);
		orderNumView = (TextView) findViewById(R.id.loc_num);
		backButton = (ImageButton) findViewById(R.id.share_back);

		// Concatenating with an empty string makes a missing extra show as the word null instead
		// of passing null to setText.
		orderNumView.setText("" + orderNum);
		
		ratingBar1.setOnRatingBarChangeListener(ratingListener);
        ratingBar2.setOnRatingBarChangeListener(ratingListener);
        ratingBar3.setOnRatingBarChangeListener(ratingListener);
        backButton.setOnClickListener(new View.OnClickListener() {
      		
      		@Override
      		public void onClick(View v) {
      			finish();
      		}
      	});
        submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scores are read on the main thread and captured as finals, so the worker thread
				// never touches the views.
				final float score1=ratingBar1.getRating();
				final float score2=ratingBar2.getRating();
				final float score3=ratingBar3.getRating()	;	

				new Thread(){
					public void run() {
						// Each score is appended as float text, for example 3.5 becomes "c1=3.5".
						// Login name, key and order number go through StringUtil.encode, while the
						// device info is added as given.
						String url="http://203.0.113.10:6636/sr/EXPRESS/MAN/SCORE/grading.ashx?"+PhoneUtil.getDeviceInfo(RatingActivity.this)+"&ln="+StringUtil.encode(Const.loginName)+"&k="+StringUtil.encode(Const.loginKey)+"&c1="+score1+"&c2="+score2+"&c3="+score3+"&num="+StringUtil.encode(orderNum);
						String result=(String) HttpUtil.fetchUrl(1, url, null);
						try {
							final JSONObject object=new JSONObject(result);
							// The toast and activity changes must happen on the main thread, so
							// the parsed object is handed over here.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try {
										if(object.getBoolean("success")){
											Toast.makeText(RatingActivity.this, "感谢您的评分!", Toast.LENGTH_LONG).show();
											Intent intent = new Intent(RatingActivity.this,ShopActivity.class);
											startActivity(intent);
										}else{
											// Closing returns to the previous screen so the user
											// can enter another order number.
											Toast.makeText(RatingActivity.this, object.getString("msg")+",请重新输入单号", Toast.LENGTH_LONG).show();
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rating_bar_layout);
		// Read before bindViews, which displays it.
		orderNum = getIntent().getStringExtra("ordernum");
		bindViews();
	}

}
