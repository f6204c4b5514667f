/*
 * Shows orders taken from a map keyed by list position: product name, line total, count, spec and
 * a product image. Each image name is downloaded once on a background thread and kept in
 * bitmapCache. Results come back through a Handler created with the adapter, so the cache and the
 * views change only on that handler's thread. A finished image goes to whichever ImageView in
 * listView currently carries the image name as its tag.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.Order;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.ViewHolder;

import java.util.HashMap;

/**
 * 立即购买时确认订单页面的商品列表，数据为 HashMap{0:Order}
 */
public class NormalOrderAdapter extends BaseAdapter {
	Context context;
	/**
	 * Looked up by position, and getCount uses its size, so keys must run from 0 to size-1. A
	 * missing key yields a null Order, and that row keeps whatever it showed before.
	 */
	HashMap orders;
	ListView listView;
	/**
	 * Created during construction, so posted runnables run on the thread that built the adapter.
	 */
	Handler handler = new Handler();
	// 已下载的商品图片，键为图片名
	HashMap bitmapCache = new HashMap();

	public NormalOrderAdapter(HashMap orders, Context context, ListView listView) {
		this.orders = orders;
		this.context = context;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		// position is boxed to an Integer, so the map's keys must be Integer for any lookup to
		// match.
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.hadpaid_item_listview, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.product_list_tv_product_name);
			viewHolder.priceText = (TextView) convertView
					.findViewById(R.id.product_list_tv_product_price);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.product_List_tv_product_pic);
			viewHolder.countText = (TextView) convertView
					.findViewById(R.id.product_list_tv_product_num);
			viewHolder.styleText = (TextView) convertView
					.findViewById(R.id.product_list_tv_product_style);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Order order = (Order) orders.get(position);
		if (order != null) {
			viewHolder.nameText.setText(order.getProductName());
			// Line total, e.g. price 12.5 and count 2 show "￥25.0".
			viewHolder.priceText.setText("￥" + order.getPrice() * order.getCount());
			viewHolder.countText.setText("数量:" + order.getCount());
			viewHolder.styleText.setText("规格:" + order.getSkuName());
			final String img = order.getImg();
			// Tagging the view with the image name lets the download find the right view later
			// through findViewWithTag.
			viewHolder.imageView.setTag(img);
			if (bitmapCache.containsKey(img)) {
				// 值为null表示正在下载
				viewHolder.imageView.setImageBitmap((Bitmap) bitmapCache.get(img));
			} else if (img != null) {
				// Storing null first marks the download as running, so later binds of the same
				// image start no second thread.
				bitmapCache.put(img, null);
				loadImage(img);
			}
		}
		return convertView;
	}

	// 后台下载商品图片，下载完后设置到tag相同的ImageView上
	private void loadImage(final String img) {
		new Thread() {
			public void run() {
				// The fetch and decode run off the UI thread; the decode is asked for a 50 by 50
				// sample.
				byte[] data = (byte[]) HttpUtil.fetchUrl(0,
						"http://203.0.113.10:6601/sr/IMAGE/get.ashx?n=" + img, null);
				final Bitmap bitmap = BitmapUtil.decodeSampledBitmap(data, 50, 50);
				if (bitmap == null) {
					// The removal is posted so that bitmapCache changes only on the handler's
					// thread.
					handler.post(new Runnable() {
						public void run() {
							bitmapCache.remove(img);// 下载失败，下次显示时重试
						}
					});
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						bitmapCache.put(img, bitmap);
						// Searches the list's current children by tag. null means no row on screen
						// shows this image now; the bitmap stays cached for the next bind.
						ImageView imageView = (ImageView) listView.findViewWithTag(img);
						if (imageView != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}
}
