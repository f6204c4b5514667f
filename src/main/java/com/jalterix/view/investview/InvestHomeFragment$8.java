package com.jalterix.view.investview;

import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class InvestHomeFragment$8 implements PullToRefreshBase.OnRefreshListener2 {
	final InvestHomeFragment fragment;

	InvestHomeFragment$8(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase refresh) {
		fragment.reset();
		new InvestHomeFragment$getTask(fragment).execute();
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
		Log.i("info", "上滑");
		fragment.loadPage(fragment.pageIndex);
		new InvestHomeFragment$getTask(fragment).execute();
	}

}
