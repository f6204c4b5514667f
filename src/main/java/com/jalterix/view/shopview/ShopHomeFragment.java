/*
 * Builds a shop home screen with a banner pager, a grid of fixed home categories, a category popup
 * with up to three list levels, and a two-column product feed filled one page at a time. reload
 * clears the feed and requests a page through ProductQueryBiz, and onProductsLoaded appends each
 * batch and lays it out with addProductViews. Each product view queues an ImageTask and the view
 * itself. A worker thread takes the tasks in order, loads each bitmap from the memory cache, then
 * the file cache, then the network, and posts it to imageHandler on the main thread. The inflated
 * layout is kept in cacheView and reused by every onCreateView.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.adapter.FirstCategoryAdapter;
import com.jalterix.adapter.MPagerAdapter;
import com.jalterix.adapter.SecondCategoryAdapter;
import com.jalterix.adapter.ThirdCategoryAdapter;
import com.jalterix.biz.ProductQueryBiz;
import com.jalterix.entity.Category;
import com.jalterix.entity.HomeCategory;
import com.jalterix.entity.Product;
import com.jalterix.entity.SecondCategory;
import com.jalterix.entity.ThirdCategory;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.Const;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.customview.MyViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ShopHomeFragment extends Fragment {
	
	private int[] categoryIconIds;
	private String[] categoryNames;
	private int[] categoryIds;
	int firstColumnHeight;
	int secondColumnHeight;
	PullToRefreshScrollView refreshScrollView;
	Activity activity;
	private GridLayout categoryGrid;
	ScrollView scrollView;
	/**
	 * Accumulated products across pages: the first batch becomes this Vector and later batches are
	 * appended, and addProductViews indexes into it by page.
	 */
	private Vector products;
	private int pageSize = 10;
	int pageIndex;
	int totalCount;
	private View convertView;
	/**
	 * Product views waiting for their image, in the same order as their tasks in imageTasks; the
	 * handler pairs them by taking the oldest view for each result.
	 */
	List pendingViews = new ArrayList();
	private LinearLayout[] columns = new LinearLayout[2];
	Handler imageHandler;
	Thread imageThread;
	/**
	 * Queue shared by the main thread, which adds, and the worker thread, which removes, so it is
	 * wrapped as a synchronized list.
	 */
	List imageTasks = Collections.synchronizedList(new ArrayList());
	private LinearLayout firstColumn;
	private LinearLayout secondColumn;
	/**
	 * Loop flag for the image worker; onDestroyView clears it and then notifies the thread so it
	 * can leave its wait and exit.
	 */
	boolean running = true;
	/**
	 * Product id string to a SoftReference of its bitmap, so the memory cache can be reclaimed
	 * under pressure; it is only read and written inside loadImage.
	 */
	private HashMap imageCache = new HashMap();
	/**
	 * Product id string to its Product, filled by createProductView so loadImage can build the
	 * image request from the product's image name.
	 */
	private Map productsByImage = Collections.synchronizedMap(new HashMap());
	List categories;
	SecondCategory[] secondCategories;
	ThirdCategory[] thirdCategories;
	private RelativeLayout loadMoreLayout;
	private ListView firstCategoryList;
	ListView secondCategoryList;
	FirstCategoryAdapter firstCategoryAdapter;
	SecondCategoryAdapter secondCategoryAdapter;
	ThirdCategoryAdapter thirdCategoryAdapter;
	PopupWindow categoryPopup;
	private RelativeLayout loadingLayout;
	private TextView resetText;
	private TextView loadingText;
	/**
	 * Category used by every product request; the popup listeners change it and reload applies it.
	 */
	int currentCategoryId = GlobalVar.rootCategoryId;
	private int columnWidth;
	ArrayList homeCategories;
	private MyViewPager viewPager;
	private ArrayList bannerViews = new ArrayList();
	private View cacheView;
	private AdapterView.OnItemClickListener secondItemClickListener;
	AdapterView.OnItemClickListener thirdItemClickListener;
	RelativeLayout refreshHeader;

	// Looks in the memory cache first, then in the file cache, then asks the server.
	private Bitmap loadImage(String url) {
		Bitmap bitmap = null;
		if (imageCache.get(url) != null) {
			SoftReference reference = (SoftReference) imageCache.get(url);
			if (reference.get() != null)
				bitmap = (Bitmap) reference.get();
			else {
				String filename = activity.getExternalCacheDir() + "/" + "shop"
						+ "/" + url;
				Log.i("Cache", filename);
				try {
					bitmap = BitmapUtil.decodeBitmapFile(filename);
					if (bitmap != null)
						return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					byte[] data = (byte[]) HttpUtil
							.fetchUrl(
									0,
									"http://203.0.113.10:6601/sr/IMAGE/get.ashx?n="
											+ ((Product) (this.productsByImage
													.get(url))).getImageName(), null);
					// Only a network download is stored back into both caches; the decode is asked
					// for a 200 by 200 target.
					bitmap = BitmapUtil.decodeSampledBitmap(data, 200, 200);
					imageCache.put(url, new SoftReference(bitmap));
					BitmapUtil.saveBitmap(bitmap, filename);
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = null;
				}
			}
		} else {
			String filename = activity.getExternalCacheDir() + "/" + "shop"
					+ "/" + url;
			Log.i("Cache", filename);
			try {
				bitmap = BitmapUtil.decodeBitmapFile(filename);
				if (bitmap != null)
					return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				byte[] data = (byte[]) HttpUtil
						.fetchUrl(
								0,
								"http://203.0.113.10:6601/sr/IMAGE/get.ashx?n="
										+ ((Product) (this.productsByImage
												.get(url))).getImageName(), null);
				bitmap = BitmapUtil.decodeSampledBitmap(data, 200, 200);
				imageCache.put(url, new SoftReference(bitmap));
				BitmapUtil.saveBitmap(bitmap, filename);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Each call inflates a new cell for homeCategories[position] and sizes it from
	 * Const.screenWidth: with width 720 the icon is 357 by 355 and the cell 360 by 540. Clicking
	 * opens CategoryActivity with the entry's cid under the "cid" extra.
	 */
	private View createCategoryView(final int position) {
		View outerView = null;
		CategoryViewHolder categoryViewHolder = null;
		if (outerView == null) {
			outerView = View.inflate(activity, R.layout.home_category_item,
					null);
			categoryViewHolder = new CategoryViewHolder();
			categoryViewHolder.icon = (ImageView) outerView
					.findViewById(R.id.category_icon);
			categoryViewHolder.label = (TextView) outerView
					.findViewById(R.id.category_text);
			outerView.setTag(categoryViewHolder);
		} else {
			categoryViewHolder = (CategoryViewHolder) outerView.getTag();
		}

		categoryViewHolder.icon.setBackgroundResource(((HomeCategory)this.homeCategories.get(position)).getIconRes());
		categoryViewHolder.label.setText(((HomeCategory)this.homeCategories.get(position)).getName());
		int width = Const.screenWidth;
		categoryViewHolder.icon.setLayoutParams(new LinearLayout.LayoutParams(
				width / 2 - 3, width / 2 - 5));
		outerView.setLayoutParams(new AbsListView.LayoutParams(width / 2, width
				* 3 / 4));
		outerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(activity,
						CategoryActivity.class);
				intent.putExtra("cid", ((HomeCategory)homeCategories.get(position)).getCid());
				activity.startActivity(intent);
			}
		});
		return outerView;
	}

	/**
	 * With a null convertView a new item is inflated and its child views are cached in a
	 * ViewHolder tag. Every call queues an image load for the product at currentPosition. The
	 * image width follows the display: 1080 pixels gives an image of 537 by 535.
	 */
	private View createProductView(View convertView, int currentPosition) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.home_product_item,
					null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.product_name);

			viewHolder.price = (TextView) convertView
					.findViewById(R.id.product_price);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.product_image);

			DisplayMetrics metrics = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			int width = metrics.widthPixels;

			viewHolder.image
					.setLayoutParams(new RelativeLayout.LayoutParams(width / 2
							- 3, width / 2 - 5));

			viewHolder.overlay = (RelativeLayout) convertView
					.findViewById(R.id.overlay);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Product product = (Product) this.products.get(currentPosition);
		viewHolder.name.setText(product.getName());

		viewHolder.price.setText("￥" + product.getPrice());

		// The product id is the cache key and also the ImageView's tag, which is how the handler
		// later finds this image view with findViewWithTag.
		String url = product.getId() + "";
		viewHolder.image.setTag(url);
		ImageTask imageTask = new ImageTask();
		imageTask.url = url;

		// The task and the view are added in the same order, which keeps pendingViews aligned with
		// the results the worker sends back.
		this.productsByImage.put(url, product);

		this.imageTasks.add(imageTask);

		this.pendingViews.add(convertView);
		// wake the image loading thread
		synchronized (this.imageThread) {
			this.imageThread.notify();
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(activity,
						GoodsDetailActivity.class);

				intent.putExtra("product", product);
				startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Plain factory; the fragment takes no arguments.
	 */
	public static ShopHomeFragment newInstance() {
		return new ShopHomeFragment();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * 请求产品列表
	 */
	private void requestProducts(final int pageIndex, final int categoryId) {
		String url = "http://203.0.113.10:6636/sr/PRODUCT/getall.ashx?ap=YOUR_APP_ID&pages="
				+ this.pageSize
				+ "&page="
				+ this.pageIndex
				+ "&cid=" + categoryId;
		new ProductQueryBiz(this).execute(new String[] { url });
	}

	/**
	 * Clears both columns, the pending views, the queued image tasks and the product list, then
	 * resets pageIndex to 0 so the next layout pass starts from index 0.
	 */
	final void reload() {
		if (this.firstColumn != null && this.firstColumn.getChildCount() != 0)
			this.firstColumn.removeAllViews();
		if (this.secondColumn != null && this.secondColumn.getChildCount() != 0)
			this.secondColumn.removeAllViews();
		if (this.pendingViews.size() != 0)
			this.pendingViews.clear();
		this.imageTasks.clear();
		if (this.products != null && this.products.size() != 0)
			this.products.clear();
		this.pageIndex = 0;
		requestProducts(pageIndex, this.currentCategoryId);
	}

	/**
	 * Used by pull-down refresh: it sleeps one second off the main thread and then ends the
	 * refresh animation and shows the header again.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String[]> {
		protected void onDataLoaded(String[] result) {
			ShopHomeFragment.this.refreshScrollView.onRefreshComplete();
			if (ShopHomeFragment.this.refreshHeader.getVisibility() == View.INVISIBLE)
				ShopHomeFragment.this.refreshHeader.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}

		protected String[] loadData(Void[] params) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String[] doInBackground(Void[] params) {
			return loadData(params);
		}

		protected void onPostExecute(String[] result) {
			onDataLoaded(result);
		}
	}

	/**
	 * One image job: the worker fills bitmap from url and posts the whole task to the handler.
	 */
	class ImageTask {
		String url;
		Bitmap bitmap;
	}

	class ViewHolder {
		TextView name;
		TextView price;
		ImageView image;
		RelativeLayout overlay;
	}

	// Worker thread that loads the queued product images and hands them to the handler.
	private void startImageThread() {
		this.running = true;
		this.imageThread = new Thread(new Runnable() {
			public void run() {
				while (ShopHomeFragment.this.running) {
					if (ShopHomeFragment.this.imageTasks.isEmpty()) {
						try {
							Log.i("TAG", "workThread will wait...");
							synchronized (ShopHomeFragment.this.imageThread) {
								if (ShopHomeFragment.this.running && ShopHomeFragment.this.imageTasks.isEmpty())
									ShopHomeFragment.this.imageThread.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					ImageTask imageTask = (ImageTask) ShopHomeFragment.this.imageTasks
							.remove(0);
					imageTask.bitmap = ShopHomeFragment.this
							.loadImage(imageTask.url);
					Message message = new Message();
					// 2 is the only case imageHandler handles.
					message.what = 2;
					message.obj = imageTask;
					ShopHomeFragment.this.imageHandler.sendMessage(message);
				}
			}
		});
		this.imageThread.start();
	}

	/**
	 * The Handler is created in onCreateView on the main thread, so handleMessage runs there and
	 * may touch views. Each result takes the oldest pending view. If that view has no ImageView
	 * tagged with the task's url, the view is dropped without an image.
	 */
	private void initHandler() {
		this.imageHandler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case 2:
					try {
						if (ShopHomeFragment.this.pendingViews != null
								&& ShopHomeFragment.this.pendingViews.size() != 0) {
							ImageTask imageTask = (ImageTask) message.obj;
							View view = (View) ShopHomeFragment.this.pendingViews
									.remove(0);

							ImageView imageView = (ImageView) view
									.findViewWithTag(imageTask.url);
							RelativeLayout relativeLayout = (RelativeLayout) view
									.findViewById(R.id.overlay);

							if (imageView != null) {
								relativeLayout.setVisibility(View.INVISIBLE);
								imageView.setVisibility(View.VISIBLE);
								imageView
										.setImageBitmap(imageTask.bitmap);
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

	private void setupCategoryList() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Half the screen width becomes the product column width, so 720 pixels gives 360.
		this.columnWidth = metrics.widthPixels / 2;
		// The popup's first-level list is filled only when the host is a ShopActivity, which
		// supplies the category tree.
		if (this.activity instanceof ShopActivity) {
			this.categories = ((ShopActivity) this.activity).getCategories();
			this.firstCategoryAdapter = new FirstCategoryAdapter(this.activity,
					this.categories);
			this.firstCategoryList.setAdapter(this.firstCategoryAdapter);
		}
		// cacheView is reused across onCreateView calls, so the grid is emptied before refilling
		// to avoid duplicate cells.
		this.categoryGrid.removeAllViews();
		for (int i = 0; i < homeCategories.size(); i++) {
			this.categoryGrid.addView(createCategoryView(i));
		}
	}

	/**
	 * Dims or restores the whole host window; the popup's dismiss listener sets it back to 1.0.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams layoutParams = activity.getWindow()
				.getAttributes();
		layoutParams.alpha = alpha;
		activity.getWindow().setAttributes(layoutParams);
	}

	public void onDestroyView() {
		( (ViewGroup)cacheView.getParent() ).removeView(cacheView);
		this.running = false;
		synchronized (this.imageThread) {
			this.imageThread.notify();
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	/**
	 * isHidden is already updated here, so the feed is reloaded when the fragment becomes hidden.
	 */
	public void onHiddenChanged(boolean hidden) {
		if (isHidden())
			reload();
		super.onHiddenChanged(hidden);

	}

	/**
	 * Order matters: initViews looks up the views that initHandler's results, setupCategoryList,
	 * reload and bindListeners use. startImageThread creates the thread that createProductView
	 * notifies, and products are only laid out after the request returns.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		if (this.cacheView == null) {
			this.cacheView = inflater.inflate(R.layout.home_shop_detail,
					container, false);
		} 
		Log.i("life cycle", "shopHomeFragment cacheView is not null");

		view = this.cacheView;
		this.activity = getActivity();
		initViews();
		initHandler();

		this.columns[0] = firstColumn;
		this.columns[1] = secondColumn;
		setupCategoryList();
		reload();
		startImageThread();
		bindListeners();
		refreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.home_refresh_scroll);
		refreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down starts a full reload; pull-up requests the next page using
						// pageIndex, which addProductViews has already advanced.
						new ShopHomeFragment.GetDataTask().execute(new Void[0]);
						reload();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						requestProducts(pageIndex, currentCategoryId);
					}
				});
		this.refreshScrollView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
					public void onPullEvent(
							PullToRefreshBase<ScrollView> refreshView,
							PullToRefreshBase.State state,
							PullToRefreshBase.Mode direction) {
						// The custom refresh header is hidden when a pull from the top is ready to
						// release while the scroll view sits at 0, and shown again while still
						// pulling.
						if ((state == PullToRefreshBase.State.RELEASE_TO_REFRESH)
								&& (direction == PullToRefreshBase.Mode.PULL_FROM_START)
								&& (scrollView.getScrollY() == 0))
							ShopHomeFragment.this.refreshHeader.setVisibility(View.INVISIBLE);
						if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
							Log.i("mPull", "release to refresh");
							ShopHomeFragment.this.refreshHeader
									.setVisibility(View.VISIBLE);
						}

					}
				});
		this.scrollView = ((ScrollView) this.refreshScrollView
				.getRefreshableView());
		return view;
	}

	public void onStart() {
		super.onStart();
	}

	private void initViews() {
		this.refreshHeader = ((RelativeLayout) this.cacheView
				.findViewById(R.id.refresh_header));
		this.loadingLayout = ((RelativeLayout) this.cacheView
				.findViewById(R.id.loading_layout));
		this.resetText = ((TextView) this.cacheView
				.findViewById(R.id.reset_text));
		this.loadingText = ((TextView) this.cacheView
				.findViewById(R.id.loading_text));
		this.loadMoreLayout = ((RelativeLayout) this.cacheView
				.findViewById(R.id.null_layout));
		this.firstColumn = ((LinearLayout) this.cacheView
				.findViewById(R.id.first_column));
		this.secondColumn = ((LinearLayout) this.cacheView
				.findViewById(R.id.second_column));
		this.categoryGrid = ((GridLayout) this.cacheView
				.findViewById(R.id.category_grid));
		// The three arrays are parallel and each of length 8: index i of each forms one
		// HomeCategory, so their orders must stay matched.
		this.categoryIconIds = new int[] { R.drawable.rcp, R.drawable.er,
				R.drawable.meijiuchapin, R.drawable.meiwei, R.drawable.baojianpin,
				R.drawable.shizhuanghz, R.drawable.taisu, R.drawable.baojian };
		this.categoryNames = new String[] { "日用品", "婴儿用品", "美酒茶饮", "美味零食",
				"保养品", "时尚女装", "态度T-shirt", "保健品" };
		this.categoryIds = new int[] { 4, 117, 35, 100, 36, 82, 75, 126 };
		homeCategories = new ArrayList();
		for (int i = 0; i < categoryIconIds.length; i++) {
			HomeCategory c = new HomeCategory(categoryIconIds[i],
					categoryNames[i], categoryIds[i]);
			homeCategories.add(c);
		}
		this.viewPager = ((MyViewPager) this.cacheView
				.findViewById(R.id.img_pager));
		InputStream[] inputStreams = {
				activity.getResources().openRawResource(R.drawable.pager_1),
				activity.getResources().openRawResource(R.drawable.banner_2),
				activity.getResources().openRawResource(R.drawable.banner_3) };
		int i = 0;
		this.bannerViews.clear();
		// Banners are as wide as the screen and half as tall, so 720 gives 360; the pager gets the
		// same size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Const.screenWidth,
				Const.screenWidth * 1 / 2);
		while (i < inputStreams.length) {
			ImageView imageView = new ImageView(activity);
			imageView.setImageBitmap(BitmapFactory
					.decodeStream(inputStreams[i]));
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			this.bannerViews.add(imageView);
			i++;
		}
		this.viewPager.setLayoutParams(params);
		MPagerAdapter pagerAdapter = new MPagerAdapter(bannerViews);
		viewPager.setAdapter(pagerAdapter);

		View popupView = View.inflate(this.activity, R.layout.category_popup,
				null);
		this.categoryPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.categoryPopup.setFocusable(true);
		// The popup gets a background drawable together with setFocusable, the usual setup for a
		// PopupWindow to close on outside touches.
		categoryPopup.setBackgroundDrawable(new BitmapDrawable());
		this.categoryPopup.setAnimationStyle(R.style.CategoryPopupAnimation);
		this.categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				setWindowAlpha(1.0F);
			}
		});
		this.firstCategoryList = ((ListView) popupView
				.findViewById(R.id.first_category_list));
		this.secondCategoryList = ((ListView) popupView
				.findViewById(R.id.second_category_list));
	}

	private void bindListeners() {
		this.resetText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.i("reset", "reset");
				reload();
			}
		});

		// Row 0 of the first-level list is an extra entry before the categories, so row n maps to
		// categories[n - 1]: row 3 picks categories.get(2). Row 0 clears the second list, resets
		// to the root category and reloads. Other rows only show the subcategories and wait for a
		// second-level pick.
		this.firstCategoryList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position,
							long id) {
						ShopHomeFragment.this.firstCategoryAdapter
								.setSelectedPosition(position);
						ShopHomeFragment.this.firstCategoryAdapter
								.notifyDataSetChanged();
						if (position > 0) {
							currentCategoryId = ((Category) categories
									.get(position - 1)).getId();
							secondCategoryAdapter = new SecondCategoryAdapter(
									activity,
									((Category) categories
											.get(position - 1))
											.getSubCategories());
							secondCategories = ((Category) categories
									.get(position - 1))
									.getSubCategories();
							secondCategoryList
									.setAdapter(secondCategoryAdapter);
							secondCategoryList
									.setOnItemClickListener(secondItemClickListener);
						} else {
							secondCategoryList.setAdapter(null);
							currentCategoryId = GlobalVar.rootCategoryId;
							categoryPopup.dismiss();
							reload();
						}
					}
				});

		// Row 0 reloads with the current category, which is the first-level one already chosen.
		// Another row with third-level children swaps the same ListView to the third-level adapter
		// and listener. A row without them selects that subcategory at once.
		this.secondItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
				if (position == 0) {
					reload();
					categoryPopup.dismiss();
				} else {
					thirdCategories = secondCategories[position - 1]
							.getThirdCategories();
					if (thirdCategories.length != 0) {
						currentCategoryId = secondCategories[position - 1]
								.getId();
						thirdCategoryAdapter = new ThirdCategoryAdapter(
								activity, thirdCategories);
						secondCategoryList.setAdapter(thirdCategoryAdapter);
						secondCategoryList
								.setOnItemClickListener(thirdItemClickListener);
					} else {
						categoryPopup.dismiss();
						currentCategoryId = secondCategories[position - 1]
								.getId();
						reload();
					}
				}
			}
		};
		// Row 0 keeps the second-level category set earlier; row n selects thirdCategories[n - 1].
		this.thirdItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
				categoryPopup.dismiss();
				if (position > 0)
					currentCategoryId = thirdCategories[position - 1].getId();
				reload();
			}
		};
		// The second list starts on the second-level listener; the first-level handler also sets
		// it again each time it shows a new second level.
		this.secondCategoryList.setOnItemClickListener(this.secondItemClickListener);
	}

	/**
	 * Lays out only the current page: with pageSize 10, pageIndex 1 and 15 products, indexes 10 to
	 * 14 are added. Even indexes go to the first column and odd ones to the second, each item
	 * columnWidth wide and 1.5 times as tall, with 10 pixel margins.
	 */
	private void addProductViews() {
		for (int i = this.pageSize * pageIndex; (i < this.pageSize * pageIndex
				+ pageSize) && (i < this.products.size()); i++) {
			View view = createProductView(this.convertView, i);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					this.columnWidth, this.columnWidth * 3 / 2);
			layoutParams.setMargins(10, 10, 10, 10);
			view.setLayoutParams(layoutParams);
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			this.firstColumn.measure(widthSpec, heightSpec);
			this.secondColumn.measure(widthSpec, heightSpec);
			this.firstColumnHeight = this.firstColumn.getMeasuredHeight();
			this.secondColumnHeight = this.secondColumn.getMeasuredHeight();
			int columnIndex = i % 2;
			this.columns[columnIndex].addView(view);
		}
		// An empty list shows the reset text instead of the loading text. Otherwise pageIndex
		// advances so the next pull-up requests and lays out the following page.
		if (this.products == null || this.products.size() == 0) {
			resetText.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
		} else {
			this.pageIndex += 1;
			loadingLayout.setVisibility(View.GONE);
			loadMoreLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 产品集合加载完毕时调用
	 * 
	 * @param productsCollection
	 *            新的产品集合
	 */
	public void onProductsLoaded(Vector productsCollection) {
		// totalCount holds the size of this batch only, not the running total in products.
		totalCount = productsCollection.size();
		if (this.products == null)
			this.products = productsCollection;
		else
			this.products.addAll(productsCollection);
		// The refresh animation is ended before layout, for both a pull-down reload and a pull-up
		// page.
		this.refreshScrollView.onRefreshComplete();
		addProductViews();
	}

	/**
	 * Cached child views of a home category cell.
	 */
	class CategoryViewHolder {
		ImageView icon;
		TextView label;
	}
}
