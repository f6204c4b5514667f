/*
 * Binds InvestRecord items to settle_order_item rows. Seven TextViews per row are cached in a
 * ViewHolder kept as the view's tag, so recycled rows skip the lookups. getView fills them from
 * the record at the given position.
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
 * 结算表单的适配器
 */

public class SettleAdapter extends BaseAdapter {
	Context context;
	/**
	 * Raw list; each element is cast to InvestRecord when a row is bound.
	 */
	List records;

	public SettleAdapter(Context context, List records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView asks for no items or views.
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.settle_order_item,
					null);
			holder = new ViewHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.settlePeople);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.settleOrderName);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.settleOrderInfo);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.settleDate);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.settleAmount);
			holder.totalView = (TextView) convertView
					.findViewById(R.id.settleTotal);
			holder.countView = (TextView) convertView
					.findViewById(R.id.settleOrderCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvestRecord record = (InvestRecord) records.get(position);
		// The title and name views both show the product name.
		holder.titleView.setText("" + record.getProductName());
		holder.nameView.setText("" + record.getProductName());
		holder.dateView.setText("" + record.getCreateTime());
		// The info view carries the game stop time.
		holder.infoView.setText("" + record.getGameStopTime());
		holder.amountView.setText("" + record.getStandardBonus());
		// countView shows the standard number and totalView the sale count.
		holder.countView.setText("" + record.getStandardNumber());
		holder.totalView.setText("" + record.getSaleCount());
		return convertView;
	}

	static class ViewHolder {
		final SettleAdapter owner;
	    TextView titleView;
	    TextView nameView;
	    TextView countView;
	    TextView totalView;
	    TextView infoView;
	    TextView dateView;
	    TextView amountView;

		ViewHolder(final SettleAdapter owner) {
			super();
			this.owner = owner;
		}
	}
}
