/*
 * Confirmation screen with a back button and a button that opens ShopActivity and closes this
 * screen. It registers itself in CloseActivityUtil.activityList on creation.
 */
package com.jalterix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalterix.R;
import com.jalterix.util.CloseActivityUtil;

public class ContactReturnActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_return);
		CloseActivityUtil.activityList.add(this);
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.ic_back);
		Button btnToShop = (Button)findViewById(R.id.btn_index);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		btnToShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent intent=new Intent(ContactReturnActivity.this.getApplicationContext(),ShopActivity.class);
			ContactReturnActivity.this.startActivity(intent);
			
			// Finishing here removes this screen from the back stack once the shop opens.
			ContactReturnActivity.this.finish();
			
		}
	});
	}
}
