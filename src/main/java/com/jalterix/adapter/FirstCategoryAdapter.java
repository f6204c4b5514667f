/*
 * Lists first-level categories behind a fixed "全部" row, so every list position is one ahead of its
 * index in categories. The row at selectedPosition gets a white background and all others a
 * transparent one. setSelectedPosition does not notify the list, so the new highlight appears only
 * when rows are redrawn.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.Category;

import java.util.List;

/**
 * 一级分类的适配器，第一项为“全部”，其余为 categories.get(position - 1)
 */
public class FirstCategoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list of Category; when null the list still shows the single "全部" row.
	 */
	private List categories;
	// 当前选中的行，选中行高亮
	private int selectedPosition = -1;

	public FirstCategoryAdapter(Context context, List categories) {
		this.context = context;
		this.categories = categories;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		// Example: three categories give four rows, at positions 0 to 3.
		return categories == null ? 1 : categories.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			// Position 0 is the "全部" row and has no Category, so callers get null for it.
			return null;
		} else {
			return categories.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.first_category_item,
					null);
			nameView = (TextView) convertView
					.findViewById(R.id.first_category_name);
			// The tag holds the TextView itself, since the row has only one view to bind.
			convertView.setTag(nameView);
		} else {
			nameView = (TextView) convertView.getTag();
		}
		if (position == 0) {
			nameView.setText("全部");
		} else {
			// Offset by one: position 2 shows categories.get(1). The empty-string prefix turns a
			// null name into the text "null".
			nameView.setText("" + ((Category) categories.get(position - 1)).getName());
		}
		// Both branches set the background because a recycled row may still carry the highlight of
		// its previous position.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
}
