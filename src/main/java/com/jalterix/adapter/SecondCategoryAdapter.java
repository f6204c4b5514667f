/*
 * Lists second-level categories behind a leading 全部 entry, and gives a pull-back background to
 * those that have sub-categories. Position 0 is that extra entry; position p maps to categories[p
 * - 1].
 */
package com.jalterix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.SecondCategory;

/**
 * 二级菜单的适配器，第一项为“全部”
 */
public class SecondCategoryAdapter extends BaseAdapter {
	private Context context;
	private SecondCategory categories[];

	public SecondCategoryAdapter(Context context, SecondCategory[] categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		// One more than the array length for the leading entry: three categories give four rows,
		// and position 3 reads categories[2].
		return categories.length + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			// The leading entry has no backing category, so callers get null here.
			return null;
		} else {
			return categories[position - 1];
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.second_category_item,
					null);
			holder = new ViewHolder(this);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.second_category_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cleared on every bind because a recycled view may still carry the background set for a
		// category with sub-categories.
		convertView.setBackgroundDrawable(null);
		if (position == 0) {
			holder.nameView.setText("全部");
		} else {
			holder.nameView.setText("" + categories[position - 1].getName());
			if (categories[position - 1].getSubCategories().length != 0){
				convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_category_pullback));
			}
		}
		return convertView;
	}

	static class ViewHolder {
		final SecondCategoryAdapter owner;
	    TextView nameView;

		ViewHolder(final SecondCategoryAdapter owner) {
			super();
			this.owner = owner;
		}
	}
}
