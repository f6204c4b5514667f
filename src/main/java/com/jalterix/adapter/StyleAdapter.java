/*
 * Shows a list of strings as grid cells, building a new TextView on every call instead of reusing
 * convertView.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterix.R;

import java.util.List;

public class StyleAdapter extends BaseAdapter {
	Context context;
	List items;

	public StyleAdapter(List items, Context context) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows as zero cells.
		return items ==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The cast requires every element to be a String or null.
		String item = (String) items.get(position);
		TextView textView = new TextView(context);// 空规格也要返回一个格子
		convertView = textView;
		// A null or empty item leaves the TextView blank, with no border or gravity set.
		if (!TextUtils.isEmpty(item)) {
			textView.setText(item);
			textView.setBackgroundResource(R.drawable.comboxborder);
			textView.setGravity(Gravity.CENTER);
			Log.i("info", "textView:" + textView.getText().toString());
		}

		return convertView;
	}
}
