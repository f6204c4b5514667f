/*
 * Confirmation screen that closes with result code 100 when the user taps confirm, taps cancel, or
 * waits five seconds. It registers itself in CloseActivityUtil's shared list when it is created.
 */
package com.jalterix.view.investview;

import com.jalterix.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalterix.util.CloseActivityUtil;

public class SureInvestActivity extends Activity{

		private Button confirmButton, cancelButton;
		
		/**
		 * Both buttons end the same way, with result 100 and finish, so the caller sees the same
		 * result code for either.
		 */
		private void setupListeners() {
			
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					setResult(100);
					finish();
				}
			});
			confirmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					setResult(100);
					finish();
				}
			});
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_sure_invest);
			// Adds this screen to the static CloseActivityUtil.activityList, which other screens
			// share.
			CloseActivityUtil.activityList.add(this);
			
			// Sleeps 5000 ms, then sets result 100 and finishes, so the screen closes on its own
			// unless a button closes it first. If the thread is interrupted, it only prints the
			// stack trace and the screen stays open.
			new Thread(){
				public void run() {
					try {
						Thread.sleep(5000);
						setResult(100);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
			
			confirmButton=(Button) findViewById(R.id.sure_invest_btn);
			cancelButton=(Button) findViewById(R.id.cancle_invest_btn);
			setupListeners();
		}

	}
