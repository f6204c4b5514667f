/*
 * Shows InvestInfo items as a ranked sales list. Each row gets a rank from its position, sold and
 * target counts, the percentage sold to one decimal, and a product picture loaded in the
 * background. getView tags the ImageView with the product id, records the info under that key and
 * queues an ImageTask. The constructor's worker thread runs loadImage (memory cache, then external
 * cache file, then image server), and ImageHandler puts each result on the matching view on the UI
 * thread.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import com.jalterix.entity.InvestInfo;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.HttpUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankSaleAdapter extends BaseAdapter  {

	List infos;
	Context context;
	ListView listView;
	/**
	 * The UI thread appends in getView and the worker removes from the head; each call on the
	 * synchronized wrapper is atomic on its own.
	 */
	List taskQueue = Collections.synchronizedList(new ArrayList<ImageTask>());
	Thread workThread;
	Handler handler;
	boolean running = true;

	public RankSaleAdapter(List infos, Context context, ListView listView){
		this.infos = infos;
		this.context = context;
		this.listView = listView;
		startWorkers();
	}

	private Map bitmapCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private Map infoByKey = Collections.synchronizedMap(new HashMap<String, InvestInfo>());
	private Map keyIndex = Collections.synchronizedMap(new HashMap<Integer, String>());
	
	// 依次从内存缓存、磁盘缓存和服务器获取图片
	final Bitmap loadImage(String key) {
		Bitmap b = null;
		if (this.bitmapCache.get(key) != null && ((SoftReference) this.bitmapCache.get(key)).get() != null) {
			b = (Bitmap) ((SoftReference) this.bitmapCache.get(key)).get();
		}else {
			// A disk hit returns without filling the memory cache, so each later load of that key
			// reads the file again.
			String filePath = context.getExternalCacheDir()+"/"+key;
			try {
				b = BitmapUtil.loadBitmap(filePath);
				if (b != null) {
					return b;
				}
			} catch (Exception ex) {
				
			}
			try {
				if(keyIndex.get(infoByKey.get(key)) != null){
					loadImage((String)keyIndex.get(infoByKey.get(key)));
				}
				byte[] picData = (byte[]) HttpUtil.fetchUrl(0, "http://203.0.113.10:6601/sr/IMAGE/get.ashx?n="+((InvestInfo) infoByKey.get(key)).getImageName(), null);
				// Requested size is 50 by 50; the result is cached in memory and saved at the path
				// the disk step reads.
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
		// on the UI thread for results to be applied there.
		handler = new ImageHandler(this);
	}

	// 结束加载图片的后台线程
	public void stop() {
		synchronized (workThread) {
			running = false;
			workThread.notify();
		}
	}
	
	@Override
	public int getCount() {
		return infos == null? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View noticeView = convertView;
		if (convertView == null) {
			viewHolder = new ViewHolder(this);
			noticeView = View.inflate(context, R.layout.ranksale_item, null);
			viewHolder.percentView = (TextView) noticeView.findViewById(R.id.percentSell);
			viewHolder.imageView = (ImageView) noticeView.findViewById(R.id.ranksale_icon);
			viewHolder.amountView = (TextView) noticeView.findViewById(R.id.matchCount);
			viewHolder.totalView = (TextView) noticeView.findViewById(R.id.maxCount);
			viewHolder.rankView = (TextView) noticeView.findViewById(R.id.rankNumber);
		
			noticeView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
		}

		if (infos.get(position) != null) {
			InvestInfo info = (InvestInfo)infos.get(position);
//			对应图片标签
			String key = ""+info.getProductId();
			viewHolder.imageView.setTag(key);
			viewHolder.amountView.setText(""+info.getSaleCount());
			viewHolder.totalView.setText(""+info.getStandardNumber());
			// Percent of target sold, rounded to one decimal by scaling by ten. For example, 37
			// sold of 120 gives 30.833, times ten 308.33, rounded 308, so 30.8. A target of zero
			// makes the double division non-finite instead of throwing.
			double percent = (double)Math.round(((double)info.getSaleCount()/info.getStandardNumber()*100)*10)/10.0;
			viewHolder.percentView.setText(percent + "%");
			// Positions 0 to 8 are ranks 1 to 9. The trailing space pads them to two characters,
			// so in the monospace face they line up with ranks 10 and above.
			if(position < 9){
				viewHolder.rankView.setText(String.valueOf(position+1)+" ");
			}else{
			viewHolder.rankView.setText(String.valueOf(position+1));
			}
			viewHolder.rankView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
			ImageTask it = new ImageTask(this);
			it.key = key;
			infoByKey.put(key, info);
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
	    final RankSaleAdapter adapter;

	    ImageLoadThread(RankSaleAdapter adapter) {
			super();
			this.adapter = adapter;
		}

	    @Override
	    public void run() {
		while(adapter.running) {
		    if(adapter.taskQueue.size() != 0) {
			try {
			    ImageTask task = (ImageTask)adapter.taskQueue.remove(0);
			    Log.i("info", "任务队列中获取任务"+task.key);
			    task.bitmap = adapter.loadImage(task.key);
			    Message message = new Message();
			    message.what = 0;
			    message.obj = task;
			    adapter.handler.sendMessage(message);
			}
			catch(Exception e) {
			    // An exception in one task is logged and the loop moves on to the next.
			    e.printStackTrace();
			}
		    }
		    else {
			try {
			    Log.i("TAG", "workThread will wait...");
			    synchronized (adapter.workThread) {
				// Both conditions are rechecked under the lock, so the worker does not sleep after
				// stop or after a task arrived since the outer check.
				if(adapter.running && adapter.taskQueue.size() == 0) {
				    adapter.workThread.wait();
				}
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
	    final RankSaleAdapter adapter;

	    ImageHandler(RankSaleAdapter adapter) {
			super();
			this.adapter = adapter;
		}

	    @Override
	    public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0: {
		    ImageTask task = (ImageTask)msg.obj;
		    // Looks up by tag equality. A recycled row now tagged with another key is not found,
		    // and the bitmap is dropped.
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
		final RankSaleAdapter owner;
	    String key;
	    Bitmap bitmap;

		ImageTask(final RankSaleAdapter owner) {
			super();
			this.owner = owner;
		}
	}

	static class ViewHolder {
		final RankSaleAdapter owner;
	    TextView amountView;
	    ImageView imageView;
	    TextView percentView;
	    TextView totalView;
	    public TextView rankView;

		ViewHolder(final RankSaleAdapter owner) {
			super();
			this.owner = owner;
		}
	}
}
