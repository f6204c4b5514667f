/*
 * Shows a grid whose first cell is a fixed "全部" entry, followed by one cell per category name,
 * reusing inflated cells through a holder kept in each view's tag.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.ThirdCategory;

public class ThirdCategoryAdapter extends BaseAdapter {
	private Context context;
	private ThirdCategory categorys[];

	public ThirdCategoryAdapter(Context context, ThirdCategory[] categorys) {
		this.context = context;
		this.categorys = categorys;
	}

	@Override
	public int getCount() {
		// One extra cell for the leading entry, e.g. 3 categories give 4 cells; a null array
		// throws here.
		return categorys.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no category and returns null; position 2 returns categorys[1].
		return position == 0 ? null : categorys[position - 1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cart_gridview_item,
					null);
			holder=new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.tv_cart_gridview_item_textview);
			// Storing the holder lets recycled cells skip findViewById.
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		// the first cell is the "all" entry, so categories are shifted by one
		if (position==0) {
			holder.textView.setText("全部");
		}else {
			holder.textView.setText(categorys[position-1].getName()+"");
		}
		
		return convertView;
	}

	/**
	 * Holds the cell's only text view between getView calls.
	 */
	class ViewHolder {
		TextView textView;
	}

}
