/*
 * Binds a list of Order objects to order_item rows for a ListView. A row view is inflated only
 * when none is offered for recycling. Its six TextViews are then cached in a ViewHolder stored as
 * the view's tag, so later binds skip the lookups. Each bind writes total price, quantity,
 * shipping details, status, creation date and order number into those views.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.Order;
import com.jalterix.util.ViewHolder;

import java.util.List;

/**
 * 显示订单列表所用的Adapter
 */
public class OrderListAdapter extends BaseAdapter  {

	/**
	 * Raw list; each element is cast to Order when its row is bound.
	 */
	List orders;
	Context context;

	public OrderListAdapter(List orders, Context context, ListView listView){
		this.orders = orders;
		this.context = context;
	}

	@Override
	public int getCount() {
		return orders == null? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("TAG", "getView()");
		ViewHolder viewHolder = null;
		View noticeView = convertView;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				noticeView = View.inflate(context, R.layout.order_item, null);
				viewHolder.infoView = (TextView) noticeView.findViewById(R.id.orderRecInfo);
				viewHolder.amountView = (TextView) noticeView.findViewById(R.id.orderRecAmount);
				viewHolder.countView = (TextView) noticeView.findViewById(R.id.orderRecCount);
				viewHolder.dateView = (TextView) noticeView.findViewById(R.id.orderDate);
				viewHolder.statusView = (TextView) noticeView.findViewById(R.id.orderRecStatus);
				viewHolder.numberView = (TextView) noticeView.findViewById(R.id.orderNo);
				noticeView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				
			}

			// A null entry is skipped, and the row is returned with whatever text its views
			// already hold.
			if (orders.get(position) != null) {
				Order order = (Order)orders.get(position);
				viewHolder.countView.setTextColor(Color.BLACK);
				viewHolder.infoView.setTextColor(Color.BLACK);
				viewHolder.amountView.setTextColor(Color.RED);
				viewHolder.statusView.setTextColor(Color.BLUE);
				viewHolder.amountView.setText("￥"+order.getTotalPrice());
				viewHolder.countView.setText("数量:"+order.getCount());
				// Address, recipient and phone go into one TextView as separate lines.
				viewHolder.infoView.setText("收货信息:\n收货地址:"+order.getAddress()+"\n收货人:"+order.getName()+"\n联系电话:"+order.getTel());
				Log.i("info", "state:"+order.getStatus());
				viewHolder.statusView.setText(""+order.getStatus());
				viewHolder.dateView.setText("下单日期:   "+order.getCreateTime());
				viewHolder.numberView.setText("订单编号: "+order.getOrderNum());
			}
			
		return noticeView;
	}

	
}
