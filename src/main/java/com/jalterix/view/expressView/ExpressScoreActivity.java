/*
 * Shows an Express record's name, phone and three average ratings, read from the "express" intent
 * extra. onCreate must find the views before populateViews writes into them.
 */
package com.jalterix.view.expressView;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.Express;

public class ExpressScoreActivity extends Activity {
	private Express express;
	private TextView nameView;
	private TextView phoneView;
	private RatingBar ratingOne, ratingTwo, ratingThree;
	private ImageButton backButton;

	/**
	 * Each star rating is one criterion's total score divided by the record's total count. For
	 * example, a total of 12 over a count of 4 gives 3 stars.
	 */
	private void populateViews() {
		nameView.setText("姓名:\n" + express.getName());
		phoneView.setText("电话:\n" + express.getTelephone());
		float one = (float) (express.getTotalScore1() / express.getTotalCount());
		float two = (float) (express.getTotalScore2() / express.getTotalCount());
		float three = (float) (express.getTotalScore3() / express.getTotalCount());
		ratingOne.setRating(one);
		ratingTwo.setRating(two);
		ratingThree.setRating(three);
		Log.i("rating", one + "," + two + "," + three);

	}

	private void bindViews() {
		nameView = (TextView) findViewById(R.id.name);
		phoneView = (TextView) findViewById(R.id.phone);
		backButton = (ImageButton) findViewById(R.id.score_back);
		ratingOne = (RatingBar) findViewById(R.id.rate_one);
		ratingTwo = (RatingBar) findViewById(R.id.rate_two);
		ratingThree = (RatingBar) findViewById(R.id.rate_three);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_express_score);
		// The record is read before populateViews, which uses it throughout.
		express = (Express) getIntent().getSerializableExtra("express");
		bindViews();
		populateViews();
	}
}
