/*
 * Shows shopping-cart products as list rows and fills each row's thumbnail from a background
 * worker thread. getView binds the text, tags the row's image view, records the product under that
 * tag, queues an ImageTask and wakes the worker. The worker drains the queue in order and gets
 * each bitmap through loadBitmap: first the soft memory cache, then a file in the external cache
 * directory, then an HTTP download. It posts each task to handler, which sets the image only on a
 * view that still carries that tag. The worker loops until stop is called.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.ShopCartPro;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.ViewHolder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCartAdapter extends BaseAdapter {
	Thread workThread;
	Handler handler;
	/**
	 * getView appends and the worker removes from index 0, so images load in the order rows were
	 * bound.
	 */
	List taskQueue = Collections.synchronizedList(new ArrayList());
	boolean running = true;
	/**
	 * Maps a tag to a SoftReference of its bitmap, so the collector may clear entries under memory
	 * pressure and loadBitmap then reloads them.
	 */
	private Map bitmapCache = Collections.synchronizedMap(new HashMap());
	/**
	 * getView fills this before it queues a task, so the worker can find the product, and its
	 * image name, for each task's tag.
	 */
	private Map productMap = Collections.synchronizedMap(new HashMap());
	private Map urlKeyMap = Collections.synchronizedMap(new HashMap());
	Context context;
	List products;
	ListView listView;
	/**
	 * Static, so all adapters share one map; each constructor replaces it with false for positions
	 * 0 to size-1, and getView unboxes the entry for its position, so every bound position needs
	 * one.
	 */
	private static HashMap checkedStates;

	public ShopCartAdapter(List products, Context context, ListView listView) {
		this.products = products;
		this.context = context;
		this.listView = listView;
		initCheckedStates();

		startWorker();
	}

	public static HashMap getCheckedStates() {
		return checkedStates;
	}

	private void initCheckedStates() {
		checkedStates = new HashMap();
		for (int i = 0; i < products.size(); i++) {
			getCheckedStates().put(i, false);
		}
	}

	private void startWorker() {
		// 创建并启动工作者线程，而且该线程负责循环处理任务队列中的任务
		workThread = new Thread() {
			@Override
			public void run() {
				while (running) {
					if (!taskQueue.isEmpty()) {
						ImageTask task = (ImageTask) taskQueue.remove(0);
						Log.i("info", "任务队列中获取任务" + task.tag);
						task.bitmap = loadBitmap(task.tag);

						Message msg = new Message();
						msg.what = 0;
						msg.obj = task;

						// Views may only be changed on the thread that owns them, so the result
						// goes through the handler.
						handler.sendMessage(msg);
					} else {
						try {
							Log.i("TAG", "workThread will wait...");
							synchronized (workThread) {
								// getView and stop notify while holding this same monitor, so
								// checking again here means a task or stop that arrives after the
								// isEmpty test above cannot be missed before wait.
								if (running && taskQueue.isEmpty()) {
									workThread.wait();
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}
		};
		workThread.start();

		// The no-argument Handler binds to the Looper of the thread running the constructor, so
		// handleMessage runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 获取任务执行的结果，判定是否与listView中第$position项Tag相同
					ImageTask task = (ImageTask) msg.obj;
					// A recycled row has been retagged for another product, so a late result finds
					// no view and is dropped.
					ImageView imageView = (ImageView) listView
							.findViewWithTag(task.tag);
					if (imageView != null) {
						imageView.setImageBitmap(task.bitmap);
					}
					break;

				}
			}
		};

	}

	/**
	 * For tag "42shop" the disk file is the external cache directory plus "/42shop".
	 */
	final Bitmap loadBitmap(String filename) {
		Bitmap bitmap = null;
		// A cleared SoftReference stays in the map, so both the entry and its referent are
		// checked.
		if (bitmapCache.get(filename) != null
				&& ((SoftReference) bitmapCache.get(filename)).get() != null) {

			bitmap = (Bitmap) ((SoftReference) this.bitmapCache.get(filename))
					.get();
			return bitmap;
		} else {
			String filepath = context.getExternalCacheDir() + "/" + filename;
			try {
				bitmap = BitmapUtil.loadBitmap(filepath);
				if (bitmap != null) {
					return bitmap;

				}
			} catch (Exception e1) {
				// not cached on disk yet, fall through to download
			}
		
			try {
				if (urlKeyMap
						.get(((ShopCartPro) productMap.get(filename)).getImageKey()) != null) {
					loadBitmap((String) urlKeyMap
							.get(((ShopCartPro) productMap.get(filename))
									.getId()));
				}
				byte[] data = (byte[]) HttpUtil
						.fetchUrl(
								0,
								"http://203.0.113.10:6601/sr/IMAGE/get.ashx?n="
										+ ((ShopCartPro) productMap
												.get(filename)).getImageName(), null);

				bitmap = BitmapUtil.decodeSampledBitmap(data, 50, 50);
				bitmapCache.put(filename, new SoftReference(bitmap));
		
				urlKeyMap.put(((ShopCartPro) productMap.get(filename)).getImageKey(),
						filename);
			} catch (Exception e) {

				// On any failure the result is null, and the handler then clears the row's image.
				e.printStackTrace();
				bitmap = null;
			} 
		}

		return bitmap;
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("TAG", "getView()");

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.shopcart_item_listview, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.shopcart_listitem_tv_productname);
			viewHolder.priceText = (TextView) convertView
					.findViewById(R.id.shopcart_listitem_tv_price);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.shopcart_listitem_iv_productpic);
			viewHolder.countText = (TextView) convertView
					.findViewById(R.id.shopcart_listitem_tv_productnum);
			viewHolder.styleText = (TextView) convertView
					.findViewById(R.id.shopcart_listitem_tv_style);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.shopcart_listitem_cbtn_checkall);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ShopCartPro p = (ShopCartPro) products.get(position);

		viewHolder.nameText.setText(p.getName());
		viewHolder.nameText.setTextColor(Color.BLACK);
		viewHolder.priceText.setText("￥" + p.getPrice() * p.getQuantity());
		viewHolder.countText.setText("数量:" + p.getQuantity());
		viewHolder.styleText.setText("规格:" + p.getStyle());
		viewHolder.checkBox.setChecked((Boolean) getCheckedStates().get(position));

		// The same string, e.g. "42shop" for id 42, keys productMap, bitmapCache and the disk file
		// and finds the view again in the handler.
		String tag = p.getId() + "shop";
		viewHolder.imageView.setTag(tag);
		ImageTask task = new ImageTask();
		task.tag = tag;
		this.productMap.put(tag, p);
		// A task is queued on every bind, even when the bitmap is already cached; the worker then
		// answers it from the cache.
		this.taskQueue.add(task);
		synchronized (workThread) {
			workThread.notify();
		}

		return convertView;
	}

	// 结束工作者线程
	public void stop() {
		synchronized (workThread) {
			running = false;
			workThread.notify();
		}
	}

	/**
	 * Carries the tag from getView to the worker, and the loaded bitmap from the worker back to
	 * the handler.
	 */
	class ImageTask {
		Bitmap bitmap;

		String tag;
	}
}
