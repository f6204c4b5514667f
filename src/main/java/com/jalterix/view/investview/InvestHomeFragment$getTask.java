package com.jalterix.view.investview;

import android.os.AsyncTask;

class InvestHomeFragment$getTask extends AsyncTask<Void, Void, Void> {
	final InvestHomeFragment fragment;

	InvestHomeFragment$getTask(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	// 后台处理部分
	@Override
	protected Void doInBackground(Void... params) {
		// Simulates a background job.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 这里在UI线程中执行
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fragment.refreshScroll.onRefreshComplete();
	}
}
