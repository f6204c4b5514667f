/*
 * Pages through views supplied up front, one per page. instantiateItem adds the page's view to the
 * pager and returns the view itself as the page key, isViewFromObject matches that key by
 * identity, and destroyItem removes the view again.
 */
package com.jalterix.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalterix.entity.Product;

import java.util.List;

/**
 * ViewPager的适配器，一页显示一个给定的View(首页广告图、商品大图)
 */
public class MPagerAdapter extends PagerAdapter {
	private List views;
	Product product;
	Activity activity;

	public MPagerAdapter(List views) {
		this.views = views;
	}

	public MPagerAdapter(List views, Product product, Activity activity) {
		this.views = views;
		this.product = product;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) views.get(position);
		// A view can have only one parent, so destroyItem must remove it before the pager
		// instantiates the same page again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
