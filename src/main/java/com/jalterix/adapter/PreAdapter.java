/*
 * Binds InvestRecord items to pre_order_item rows, reusing recycled views through a nested
 * ViewHolder that caches five TextViews. Each row shows product name, creation time, game start
 * time, standard bonus and sale count.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.InvestRecord;

import java.util.List;

/**
 * 订单表的适配器
 */
public class PreAdapter extends BaseAdapter {

	Context context;
	/**
	 * Raw list; getItemId and getView cast each element to InvestRecord.
	 */
	List records;

	public PreAdapter(Context context, List records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the record itself rather than the position, so an item keeps its id when
		// the list is reordered.
		return ((InvestRecord) records.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = View.inflate(context, R.layout.pre_order_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.preOrderName);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.preOrderDate);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.preOrderStatus);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.preOrderAmount);
			holder.countView = (TextView) convertView
					.findViewById(R.id.preOrderCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvestRecord record = (InvestRecord) records.get(position);
		holder.nameView.setText(record.getProductName());
		holder.dateView.setText(record.getCreateTime());
		// The status view shows the game start time exactly as returned, with no formatting.
		holder.statusView.setText(record.getGameStartTime());
		// Concatenating with an empty string converts the value to its string form before setText.
		holder.amountView.setText("" + record.getStandardBonus());
		holder.countView.setText("" + record.getSaleCount());
		return convertView;
	}

	static class ViewHolder {
		final PreAdapter owner;
	    TextView nameView;
	    TextView countView;
	    TextView statusView;
	    TextView dateView;
	    TextView amountView;

		ViewHolder(final PreAdapter owner) {
			super();
			this.owner = owner;
		}
	}
}
