/*
 * Binds Order items to order_status_item rows and fills each row's ImageView with a product
 * picture loaded off the UI thread. getView writes the text fields and tags the ImageView with the
 * product id as a key. It records the order under that key and queues an ImageTask. The worker
 * started in the constructor drains the queue through loadImage, which tries a soft-reference
 * memory cache, then a file in the external cache directory, then the image server. ImageHandler
 * applies each result on the UI thread, and stop ends the worker.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.Order;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.ViewHolder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderStatusAdapter extends BaseAdapter  {

	List orders;
	Context context;
	ListView listView;
	/**
	 * The UI thread appends here and the worker removes from the head; the synchronized wrapper
	 * makes each single call atomic.
	 */
	List taskQueue = Collections.synchronizedList(new ArrayList<ImageTask>());
	Thread workThread;
	Handler handler;
	boolean running = true;

	public OrderStatusAdapter(List orders, Context context, ListView listView){
		this.orders = orders;
		this.context = context;
		this.listView = listView;
		startWorkers();
	}

	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure; a cleared reference
	 * counts as a miss.
	 */
	private HashMap bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	private Map orderByKey = Collections.synchronizedMap(new HashMap<String, Order>());
	private HashMap keyIndex = new HashMap<Integer, String>();
	
	// 依次从内存缓存、磁盘缓存和服务器获取图片
	final Bitmap loadImage(String key) {
		Bitmap b = null;
		if (this.bitmapCache.get(key) != null && ((SoftReference) this.bitmapCache.get(key)).get() != null) {
			b = (Bitmap) ((SoftReference) this.bitmapCache.get(key)).get();
		}else {
			// The disk file is named by the key alone. A disk hit returns at once without filling
			// the memory cache, so each later load of that key reads the file again.
			String filePath = context.getExternalCacheDir()+"/"+key;
			try {
				b = BitmapUtil.loadBitmap(filePath);
				if (b != null) {
					return b;
				}
			} catch (Exception ex) {
				
			}
			try {
				if(keyIndex.get(orderByKey.get(key)) != null){
					loadImage((String)keyIndex.get(orderByKey.get(key)));
				}
				byte[] picData = (byte[]) HttpUtil.fetchUrl(0, "http://203.0.113.10:6601/sr/IMAGE/get.ashx?n="+((Order) orderByKey.get(key)).getImg(), null);
				// Decoded with a 50 by 50 target size, then cached in memory and written to the
				// same path the disk step reads.
				b = BitmapUtil.decodeSampledBitmap(picData, 50, 50);
				this.bitmapCache.put(key, new SoftReference<Bitmap>(b));
				BitmapUtil.saveBitmap(b, filePath);
				keyIndex.put(Integer.valueOf(key), key);
			} catch (Exception ex) {
				ex.printStackTrace();
				b = null;
			}
		}
		return b;
	}
	
	
	// 启动加载图片的后台线程和更新界面的Handler
	private void startWorkers(){
		workThread = new ImageLoadThread(this);
		workThread.start();
		// The Handler binds to the Looper of the constructing thread, so the adapter must be built
		// on the UI thread for handleMessage to run there.
		handler = new ImageHandler(this);
	}

	// 停止加载图片的后台线程
	public void stop() {
		// The flag is set and the worker notified under its monitor, so a waiting worker wakes,
		// sees running false and leaves its loop.
		synchronized (workThread) {
			running = false;
			workThread.notify();
		}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("TAG", "getView()");
		ViewHolder viewHolder = null;
		View noticeView = convertView;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			noticeView = View.inflate(context, R.layout.order_status_item, null);
			viewHolder.amountView = (TextView) noticeView.findViewById(R.id.orderStatusAmount);
			viewHolder.countView = (TextView) noticeView.findViewById(R.id.orderStatusCount);
			viewHolder.titleView = (TextView) noticeView.findViewById(R.id.orderStatusTitle);
			viewHolder.timeView = (TextView) noticeView.findViewById(R.id.orderStatusDate);
			viewHolder.imageView = (ImageView) noticeView.findViewById(R.id.ic_order_status);
			noticeView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
		}

		if (orders.get(position) != null) {
			Order order = (Order)orders.get(position);
			viewHolder.countView.setTextColor(Color.BLACK);
			viewHolder.amountView.setTextColor(Color.RED);
			viewHolder.titleView.setText(""+order.getProductName());
			viewHolder.timeView.setText(""+order.getStatusTime());
			viewHolder.amountView.setText("￥"+order.getPrice());
			viewHolder.countView.setText("数量:"+order.getCount());
			String key = ""+order.getPid();
			
			// The tag is how ImageHandler later finds this row. Rebinding a recycled row replaces
			// the tag, so a late bitmap for the old item finds no view.
			viewHolder.imageView.setTag(key);
			ImageTask it = new ImageTask(this);
			it.key = key;
			orderByKey.put(key, order);
			
			taskQueue.add(it);
			// Notifying under the lock the worker holds while it rechecks and waits means a task
			// added just before its wait still wakes it.
			synchronized (workThread) {
				workThread.notify();
			}
		
		}
		return noticeView;
	}

	/**
	 * 从任务队列中取出任务加载图片，队列为空时等待
	 */
	static class ImageLoadThread extends Thread {
	    final OrderStatusAdapter adapter;

	    ImageLoadThread(OrderStatusAdapter adapter) {
			super();
			this.adapter = adapter;
		}

	    @Override
	    public void run() {
		while(adapter.running) {
		    if(!adapter.taskQueue.isEmpty()) {
			ImageTask task = (ImageTask)adapter.taskQueue.remove(0);
			Log.i("info", "任务队列中获取任务"+task.key);
			task.bitmap = adapter.loadImage(task.key);
			Message message = new Message();
			message.what = 0;
			message.obj = task;
			adapter.handler.sendMessage(message);
		    }
		    else {
			try {
			    Log.i("TAG", "workThread will wait...");
			    synchronized (adapter.workThread) {
				if (adapter.running && adapter.taskQueue.isEmpty()) adapter.workThread.wait();
			    }
			}
			catch(InterruptedException e) {
			    e.printStackTrace();
			}
		    }
		}
	    }
	}

	/**
	 * 将加载完成的图片设置到带有对应标签的ImageView上
	 */
	static class ImageHandler extends Handler {
	    final OrderStatusAdapter adapter;

	    ImageHandler(OrderStatusAdapter adapter) {
			super();
			this.adapter = adapter;
		}

	    @Override
	    public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0: {
		    ImageTask task = (ImageTask)msg.obj;
		    // Matches the tag by equality and returns null when no visible row still carries this
		    // key.
		    ImageView view = (ImageView) adapter.listView.findViewWithTag(task.key);
		    if(view != null) {
			view.setImageBitmap(task.bitmap);
		    }
		    break;
		}
		default:
		    break;
		}
	    }
	}

	static class ImageTask {
		final OrderStatusAdapter owner;
	    String key;
	    Bitmap bitmap;

		ImageTask(final OrderStatusAdapter owner) {
			super();
			this.owner = owner;
		}
	}
}
