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
 * 进行中投资记录的适配器(GoingFragment)
 */
public class IngAdapter extends BaseAdapter {

	Context context;
	List<InvestRecord> records;

	public IngAdapter(Context context, List<InvestRecord> records) {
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
		return records.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pre_order_item, null);
			holder = new ViewHolder();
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
		InvestRecord record = records.get(position);
		holder.nameView.setText(record.getGameName());
		holder.dateView.setText(record.getCreateTime());
		holder.statusView.setText(record.getGameStopTime());
		holder.amountView.setText("" + record.getScore());
		holder.countView.setText("" + record.getProfit());
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView dateView;
		TextView statusView;
		TextView amountView;
		TextView countView;
	}
}
