/*
 * Entry screen for rating a received order: the user types or scans an order number and is sent to
 * RatingActivity with it. The scan button opens the capture screen. When this screen is started
 * with flags 3, the "result" extra prefills the number. A leftward swipe across the screen opens
 * ScanActivity, tracked through the last touch-down x kept in a small holder object.
 */
package com.jalterix.view.expressView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalterix.R;
import com.jalterix.scan.view.CaptureActivity;
import com.jalterix.view.shopview.ScanActivity;

public class ReceiveActivity extends Activity {
	private Button scanButton;
	EditText orderNumEdit;
	private ImageButton backButton;
	private Button submitButton;
	
	/**
	 * Keeps the x of the last touch-down between touch events. It starts at 0, so a move without a
	 * prior down gives a negative distance and opens nothing.
	 */
	Prev touchTracker = new Prev();
	
	private void bindListeners() {
		scanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CLEAR_TOP removes activities above an existing capture instance, and the extra
				// "flag" 9 goes to the capture screen.
				Intent intent = new Intent();  
	            intent.setClass(ReceiveActivity.this, CaptureActivity.class);  
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.putExtra("flag", 9);
	            startActivity(intent);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String orderNum=orderNumEdit.getText().toString().trim();
				// Only an empty value is rejected; any other text is passed on unchecked.
				if(TextUtils.isEmpty(orderNum)){
					orderNumEdit.setError("请输入单号");
				}else{
					openRating(orderNum);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Passes the number under "ordernum", the key RatingActivity reads.
	 */
	final void openRating(String num){
		Intent in=new Intent(this, RatingActivity.class);
		in.putExtra("ordernum", num);
		startActivity(in);
	}
	private void bindViews() {
		scanButton = (Button) findViewById(R.id.bt_scan);
		submitButton = (Button) findViewById(R.id.bt_commit);
		orderNumEdit = (EditText) findViewById(R.id.edit_ordernum);
		backButton = (ImageButton) findViewById(R.id.xb_back3);
		Intent in=getIntent();
		// With flags 3, the number comes prefilled from the "result" extra.
		if(in.getFlags()==3){
			orderNumEdit.setText(in.getStringExtra("result"));
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_info_activity); 
        bindViews();  
        bindListeners();
    } 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Returning true for every event, ACTION_DOWN included, keeps the following MOVE events
    	// coming to this method.
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchTracker.setLastX(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			// 向左滑动时打开扫描页
			float currentX = event.getX();
			float lastX = touchTracker.getLastX();
			// Positive when the finger moved left: a down at 400 and a move at 200 give 200.
			float x=lastX-currentX;
			// A launch with flags 1000 turns the swipe off. Otherwise a leftward move of more than
			// 150 and less than 3000 pixels opens the scan screen, so 200 opens it and 100 does
			// not.
			if(getIntent().getFlags()!=1000&&x>150&&x<3000){
				Intent intent = new Intent();  
				intent.setClass(this, ScanActivity.class);  
				startActivity(intent);
				overridePendingTransition(R.anim.next_in_anim, 0);
				// With negative infinity, lastX minus any x stays negative infinity, which fails
				// the 150 check, so later moves open nothing until the next down.
				touchTracker.setLastX(Float.NEGATIVE_INFINITY);// 一次滑动只打开一次, 直到下一次按下
			}
			break;
		default:
			break;
		}
    	return true;
    }
    
    /**
     * Mutable holder for the last x, kept as a field of the activity so it lasts across touch
     * events.
     */
    class Prev{
		float lastX;

		public float getLastX() {
			return lastX;
		}

		public void setLastX(float lastX) {
			this.lastX = lastX;
		}
		
	}
}
