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
 * 已完成(未结算)投资记录的适配器(CompleteFragment)
 */
public class CompleteAdapter extends BaseAdapter {

	Context context;
	List<InvestRecord> records;

	public CompleteAdapter(Context context, List<InvestRecord> records) {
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
			convertView = View.inflate(context, R.layout.settle_order_item,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.settlePeople);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.settleOrderName);
			holder.stopView = (TextView) convertView
					.findViewById(R.id.settleOrderInfo);
			holder.quantityView = (TextView) convertView
					.findViewById(R.id.settleDate);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.settleAmount);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.settleTotal);
			holder.countView = (TextView) convertView
					.findViewById(R.id.settleOrderCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvestRecord record = records.get(position);
		holder.nameView.setText(record.getGameName());
		holder.dateView.setText(record.getCreateTime());
		holder.stopView.setText(record.getGameStopTime());
		holder.quantityView.setText("" + record.getQuantity());
		holder.scoreView.setText("" + record.getScore());
		holder.moneyView.setText("" + record.getMoney());
		holder.countView.setText("" + record.getProfit());
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView dateView;
		TextView stopView;
		TextView quantityView;
		TextView scoreView;
		TextView moneyView;
		TextView countView;
	}
}
