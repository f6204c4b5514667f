/*
 * Shows one product category as a two-column, page-by-page grid with pull-to-refresh, and loads
 * each item's picture on a background thread. Pages are requested through ProductQueryBiz, and
 * each page arrives in onProductsLoaded, which appends it and calls layoutProducts. For every
 * item, bindProductView queues an ImageTask and the matching view in the same order, then wakes
 * imageThread. The worker fills each task through loadImage and posts it to imageHandler, which
 * applies the bitmap on the main thread. reset clears this shared state and starts again from page
 * 0.
 */
package com.jalterix.view.shopview;

import com.jalterix.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalterix.biz.ProductQueryBiz;
import com.jalterix.entity.Product;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The category id comes from the launching intent; every page request is made for that id.
 */
public class CategoryActivity extends Activity {
	@Override
	public void onStart() {
		super.onStart();
	}
    
    // 3rd party
    PullToRefreshScrollView pullToRefreshView;
    /**
     * The inner scroll view of pullToRefreshView, read by the pull listener to check that the list
     * is at the top.
     */
    ScrollView scrollView;
    
	// views need to manipulate
	private RelativeLayout loadingLayout;
	private RelativeLayout resultLayout;
	private LinearLayout leftColumn;
	private LinearLayout rightColumn;
	private TextView emptyText;
	private TextView loadingText;
	RelativeLayout refreshHeader;
	
	/**
	 * Item views waiting for their bitmap. They are consumed oldest first by imageHandler, in step
	 * with imageTasks.
	 */
	List pendingViews = new ArrayList();
	
	/**
	 * Index 0 holds even-numbered items and index 1 holds odd ones, as chosen in layoutProducts.
	 */
	private LinearLayout[] columns = new LinearLayout[2];
	
	/**
	 * Every product loaded since the last reset, in display order. The object is set on the first
	 * page and reused afterwards.
	 */
	private Vector products;
	
	private View recycledView;
	
	private int columnWidth;
	
	/**
	 * The worker thread removes tasks while the main thread adds them, so the list is wrapped to
	 * be synchronized.
	 */
	List imageTasks = Collections.synchronizedList(new ArrayList());
	/**
	 * Loop flag for the image worker. onDestroy clears it and then wakes the thread so that it
	 * exits.
	 */
	boolean running = true;
	
	/**
	 * Maps a product id string to a SoftReference to its bitmap, so the memory cache can be
	 * reclaimed under memory pressure. Only loadImage on the worker thread touches it.
	 */
	private HashMap imageCache = new HashMap();
	
	/**
	 * Lets the worker find the product behind a task key so it can fetch that product's image
	 * name.
	 */
	private Map productsByKey = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Index of the next page to request. It is incremented only after a non-empty page is laid
	 * out.
	 */
	int pageIndex;
	
	private int pageSize = 10;
	
	/**
	 * Size of the most recently received page, not the running total.
	 */
	int itemCount;
	
	/**
	 * Measured column heights, refreshed for each item in layoutProducts.
	 */
	int firstColumnHeight;
	int secondColumnHeight;
	
	int categoryId;
	
	Handler imageHandler;
	
	Thread imageThread;
	
	/**
	 * onCreate wires the views before reset, because reset clears the columns and requests the
	 * first page. It also starts the worker before any page can arrive and queue image tasks.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		// Adds this activity to the list held by CloseActivityUtil.
		CloseActivityUtil.activityList.add(this);

		// -1 is sent as the category when the extra is absent.
		categoryId = getIntent().getIntExtra("cid", -1);

		bindViews();
		initHandler();
		
		columns[0] = leftColumn;
		columns[1] = rightColumn;
				
		computeColumnWidth();
		
		reset();
		
		startImageThread();
		
		setResetListener();
		
		pullToRefreshView = (PullToRefreshScrollView)this.findViewById(R.id.category_scroll);
        pullToRefreshView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新时触发
                new GetDataTask(CategoryActivity.this).execute();
                // The list is cleared and page 0 is requested at once, while GetDataTask only ends
                // the refresh animation a second later.
                reset();
            }
			
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            	// pageIndex already points past the last page that was laid out, so this fetches
            	// the next one.
            	loadProducts(pageIndex, categoryId);
            }
        });

        // 调整刷新列表头
        pullToRefreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener() {
        	
        	// 调整刷新列表头
            @Override
            public void onPullEvent(PullToRefreshBase refreshView, State state, Mode direction) {
            	// Hides the custom header once a pull from the top, with the list at scroll
            	// position 0, is ready to release. GetDataTask shows it again.
            	if (state == State.RELEASE_TO_REFRESH && direction == Mode.PULL_FROM_START && scrollView.getScrollY() == 0) {
        			refreshHeader.setVisibility(View.INVISIBLE);
        		}
            	if (state == State.PULL_TO_REFRESH) {
            		Log.i("mPull", "release to refresh");
            		refreshHeader.setVisibility(View.VISIBLE);
            	}
            }
        });

        // This is assigned after the listeners are set. That works because pull events can only
        // happen once the user interacts.
        scrollView = (ScrollView) pullToRefreshView.getRefreshableView();
	}
	
	@Override
	protected void onDestroy() {
		running = false;
		// Notifying requires holding the monitor of imageThread, the same lock the worker waits
		// on.
		synchronized (imageThread) {
			imageThread.notify();
		}
		super.onDestroy();
	}
	
	// 给空页面添加监听
	private void setResetListener() {
		emptyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("reset", "reset");
				reset();
			}
		});
	}
	
	// 后台图片加载线程
	private void startImageThread() {
		imageThread = new Thread(new Runnable() {
			public void run() {
				while (running) {
					if (!imageTasks.isEmpty()) {
						// Tasks are taken oldest first. imageHandler relies on this to match each
						// result with the oldest entry in pendingViews.
						ImageTask task = (ImageTask) imageTasks.remove(0);
						task.bitmap = loadImage(task.url);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = task;
						imageHandler.sendMessage(msg);
					} else {
						try {
							Log.i("TAG", "workThread will wait...");
							synchronized (imageThread) {
								// The check is repeated under the lock, so a task added, or a
								// shutdown requested, just before this point is not missed by
								// waiting.
								if (running && imageTasks.isEmpty())
									imageThread.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		imageThread.start();
	}

	private void bindViews() {
		// header view
		refreshHeader = (RelativeLayout) findViewById(R.id.refresh_listview_header);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		// 如果没有商品就显示, 用户点击后重新连接
		emptyText = (TextView) findViewById(R.id.empty_text);
		loadingText = (TextView) findViewById(R.id.loading_text);
		// 显示商品
		resultLayout = (RelativeLayout) findViewById(R.id.pull_refresh_scroll);
		// 显示偶数商品
		leftColumn = (LinearLayout) findViewById(R.id.left_column_layout);
		// 显示奇数商品
		rightColumn = (LinearLayout) findViewById(R.id.right_column_layout);
	}

	/**
	 * @param pageIndex 从0开始
	 * @param categoryId 商品的分类id
	 */
	private void loadProducts(int pageIndex, int categoryId) {
		// 加载当前页面指定的商品
		String url = "http://203.0.113.10:6636/sr/PRODUCT/getall.ashx?ap=YOUR_APP_ID&pages=" + pageSize + "&page=" + pageIndex + "&cid=" +categoryId;
		// The request carries the page size, the page index and the category id.
		new ProductQueryBiz(this).execute(new String[]{url});
	}
	
	// 显示图片
	private void initHandler() {
		// Created on the main thread in onCreate, so handleMessage runs there and can touch views.
		imageHandler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case 2:
					try {
						if (pendingViews != null && pendingViews.size() != 0) {
							ImageTask task = (ImageTask) message.obj;
							
							// The oldest pending view is taken whether or not its tag matches,
							// keeping the view queue in step with the task queue.
							View convertView = (View) pendingViews.remove(0);
							
							// The ImageView is found by the product-id tag set in bindProductView.
							// If the tag is not found, the bitmap is dropped.
							ImageView iv = (ImageView) convertView.findViewWithTag(task.url);
							RelativeLayout imageLoadingLayout = (RelativeLayout) convertView.findViewById(R.id.imageLoadingLayout);
							if (iv != null) {
								imageLoadingLayout.setVisibility(View.INVISIBLE);
								iv.setVisibility(View.VISIBLE);
								iv.setImageBitmap(task.bitmap);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}
	
    private void computeColumnWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a width of 1080 px gives 540 px per column.
		columnWidth = dm.widthPixels / 2;
	}
	
    /**
     * Fills a goods_item view for products[position], queues its image load and makes it open the
     * detail page.
     */
    private View bindProductView(View convertView, int position) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this, R.layout.goods_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.goods_title);
			holder.priceView = (TextView) convertView.findViewById(R.id.goods_price);
			holder.imageView = (ImageView) convertView.findViewById(R.id.goods_image);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// The image is sized to half the screen width minus a small margin. For example, 1080
			// px gives 537 × 535.
			holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
					screenWidth / 2 - 3, screenWidth / 2 - 5));
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.imageLoadingLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Product product = (Product) products.get(position);
		String name = product.getName();
		
		holder.titleView.setText(name);
		holder.priceView.setText("￥" + product.getPrice());

		// The product id, as a string, serves as the view tag, the task key, the cache key and the
		// disk file name.
		String key = "" + product.getId();
		holder.imageView.setTag(key);
		
		ImageTask task = new ImageTask();
		task.url = key;
		
		productsByKey.put(key, product);
		
		imageTasks.add(task);
		pendingViews.add(convertView);
		// notify imageThread to work
		synchronized (imageThread) {
			// Wakes the worker if it is waiting on an empty queue.
			imageThread.notify();
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CategoryActivity.this, GoodsDetailActivity.class);
				// The captured product is passed to GoodsDetailActivity under the key "product".
				intent.putExtra("product", product);
				startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Looks for the bitmap in three places in turn: the soft memory cache, then the file under the
	 * external cache shop folder, then the network. Returns null if every source fails.
	 */
	private Bitmap loadImage(String url) {
		Bitmap bitmap;
		if (imageCache.get(url) != null && ((SoftReference) imageCache.get(url)).get() != null) {
			bitmap = (Bitmap) ((SoftReference) imageCache.get(url)).get();
		} else {
			String path = getExternalCacheDir() + "/shop/" + url;
			Log.i("Cache", path);
			try {
				bitmap = BitmapUtil.decodeBitmapFile(path);
				if (bitmap != null) {
					// A bitmap found on disk is returned without being added to the memory cache.
					return bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The image is requested by the product's image name and decoded with sampling
				// aimed at 200×200.
				bitmap = BitmapUtil.decodeSampledBitmap((byte[]) HttpUtil.fetchUrl(0,  "http://203.0.113.10:6601/sr/IMAGE/get.ashx?n=" + ((Product) productsByKey.get(url)).getImageName(), null), 200, 200);
				imageCache.put(url, new SoftReference(bitmap));
				BitmapUtil.saveBitmap(bitmap, path);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	// 每次最多加载PageSize个商品
	private void layoutProducts() {
		// Lays out only the current page. For example, with pageIndex 1 and pageSize 10, i runs
		// from 10 to 19 and stops early at products.size().
		for (int i = pageIndex * pageSize; i < pageIndex * pageSize + pageSize; i++) {
			if (i >= products.size()) {
				break;
			}
			View itemView = bindProductView(recycledView, i);

			// Each item is the column width wide and 1.5 times as tall. For example, 540 gives 540
			// × 810.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(columnWidth, columnWidth * 3 / 2);
			lp.setMargins(10, 10, 10, 10);
			itemView.setLayoutParams(lp);
			
			// 测量列高度
			int w = View.MeasureSpec.makeMeasureSpec(0, 0);
			int h = View.MeasureSpec.makeMeasureSpec(0, 0);
			leftColumn.measure(w, h);
			rightColumn.measure(w, h);
			firstColumnHeight = leftColumn.getMeasuredHeight();
			secondColumnHeight = rightColumn.getMeasuredHeight();
			
			// The column is chosen by parity, so items alternate left and right whatever the
			// measured heights.
			int columnIndex = i % 2;
			columns[columnIndex].addView(itemView);
		}
		// An empty result shows emptyText, which can be tapped to retry. Otherwise the loading
		// view is replaced by the grid.
		if (products == null || products.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
		} else {
			pageIndex++;
			loadingLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called from onCreate, from a pull-down and from a tap on the empty text.
	 */
	final void reset() {
		if (leftColumn != null && leftColumn.getChildCount() != 0) {
			leftColumn.removeAllViews();
		}
		if (rightColumn != null && rightColumn.getChildCount() != 0) {
			rightColumn.removeAllViews();
		}
		
		if (pendingViews.size() != 0) {
			pendingViews.clear();
		}
		imageTasks.clear();
		
		if (products != null && products.size() != 0) {
			// The same Vector is emptied rather than replaced, so onProductsLoaded appends to it.
			products.clear();
		}
		pageIndex = 0;

		loadProducts(pageIndex, categoryId);
	}

	class ViewHolder {
		TextView titleView;
		TextView priceView;
		ImageView imageView;
		RelativeLayout imageLayout;
	}

	class ImageTask {
		String url;
		Bitmap bitmap;
	}
	
	/**
	 * Receives one page. Appending keeps the indices that layoutProducts computes from pageIndex
	 * valid.
	 */
	public void onProductsLoaded(Vector products) {
		this.itemCount = products.size();
		if (this.products == null) {
			this.products = products;
		} else {
			this.products.addAll(products);
		}
        // Ends the pull-up or pull-down indicator before the new items are added.
        pullToRefreshView.onRefreshComplete();
		
		layoutProducts();
	}
	
	/**
	 * Ends the pull-down animation after a one-second pause on a background thread. The result is
	 * always null.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private final CategoryActivity activity;

		GetDataTask(CategoryActivity catActivity) {
			this.activity = catActivity;
		}
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
		
		@Override
        protected String[] doInBackground(Void... params) {
            // Simple background task using Thread.sleep
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Ignore
            }
            return null;
        }
		
		@Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            finishLoading(strings);
        }

		private void finishLoading(String[] strings) {
    		activity.pullToRefreshView.onRefreshComplete();
            
            // Restores the header that the pull listener hid on release.
            if (activity.refreshHeader.getVisibility() == View.INVISIBLE) {
    			activity.refreshHeader.setVisibility(View.VISIBLE);
    		}
		}
	}
}
