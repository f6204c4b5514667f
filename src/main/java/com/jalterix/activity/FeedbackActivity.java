/*
 * Feedback screen whose only wired button opens ShopActivity and then finishes this activity, so
 * going back from the shop skips it; it registers itself in CloseActivityUtil.activityList.
 */
package com.jalterix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalterix.R;
import com.jalterix.util.CloseActivityUtil;

public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		CloseActivityUtil.activityList.add(this);
		
		Button btnToShop = (Button)findViewById(R.id.btn_index);
		btnToShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FeedbackActivity.this.getApplicationContext(),ShopActivity.class);
				FeedbackActivity.this.startActivity(intent);
				
				FeedbackActivity.this.finish();
				
			}
		});
	}


}
