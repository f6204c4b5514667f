/*
 * Shows each entry of an internal list as its string form in a bare TextView; nothing in this
 * class adds to the list.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜销售人员列表的初始适配器：销售数据加载之前列表为空，
 * 数据到达后由 ServiceFragment.setRankList 换成 RankSaleAdapter
 */
public class SaleAchieveAdapter extends BaseAdapter {
	Context context;
	List sales = new ArrayList();

	public SaleAchieveAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return sales.size();
	}

	@Override
	public Object getItem(int position) {
		return sales.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be a TextView, which holds as long as getView is the only
		// source of this list's rows.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
		}
		// The empty-string prefix renders any element, including null, as text.
		textView.setText("" + sales.get(position));
		return textView;
	}
}
