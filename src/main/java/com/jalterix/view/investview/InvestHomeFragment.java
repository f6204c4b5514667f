/*
 * Shows a paged, three-column grid of investment items, loads each item's picture on a background
 * thread, and lets a logged-in user long-press items to select them and submit purchases against a
 * locally tracked balance. onCreateView calls initWorkers, then reset, which requests page 0
 * through loadPage; addProducts then drives layoutItems, which builds each cell with bindItemView.
 * bindItemView queues an ImageTask and wakes loaderThread, whose ImageLoader calls loadBitmap and
 * posts the result to HomeHandler. Account, invest-record, product-detail and order work runs as
 * Runnables on the thread pool and reports back through numbered handler messages, so every view
 * change happens on the main thread. bindViews must run before any page is laid out, because it
 * creates the column references, the column width and loaderThread that layoutItems and
 * bindItemView use.
 */
package com.jalterix.view.investview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.biz.InvestQueryBiz;
import com.jalterix.biz.MultiInvestsBiz;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.InvestInfo;
import com.jalterix.entity.Product;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.Const;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.memberview.SignInActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InvestHomeFragment extends Fragment{
	/**
	 * Five-thread pool created in initWorkers; it runs every network Runnable here so no request
	 * blocks the main thread.
	 */
	private ExecutorService executor;
	/**
	 * Every InvestInfo loaded so far across pages, indexed by the grid position that layoutItems
	 * passes to bindItemView. The first addProducts call keeps the Vector it is given.
	 */
	private Vector products;
	private int pageSize = 30;// 每页显示的项目数
	/**
	 * Next page to request; reset sets it to 0 and layoutItems advances it after laying out a
	 * non-empty list.
	 */
	int pageIndex;
	private LinearLayout column0;
	private LinearLayout column1;
	private LinearLayout column2;
	/**
	 * Runs ImageLoader and also serves as the monitor for the wait/notify handshake between
	 * bindItemView and the loader.
	 */
	Thread loaderThread;
	/**
	 * Filled by bindViews; item position i is added to columns[i % 3], so items fill the grid row
	 * by row.
	 */
	private LinearLayout[] columns = new LinearLayout[3];
	private InvestHomeReceiver receiver;
	private TextView emptyText;
	private TextView loadingText;
	private TextView retryButton;
	private RelativeLayout placeholderLayout;
	/**
	 * Item views in the order their image tasks were queued; HomeHandler takes index 0 for each
	 * finished image, relying on imageTasks being served in the same first-in, first-out order.
	 */
	List pendingViews = new ArrayList();
	/**
	 * Synchronized because bindItemView adds on the main thread while ImageLoader removes on
	 * loaderThread.
	 */
	List imageTasks = Collections.synchronizedList(new ArrayList());
	/**
	 * Loop condition of ImageLoader; onDestroyView clears it to let the loader thread return.
	 */
	boolean running = true;
	Handler handler;
	/**
	 * Maps an image id to a SoftReference to its Bitmap, so the runtime may reclaim the pixels
	 * under memory pressure; only loadBitmap reads and writes it.
	 */
	private HashMap imageCache = new HashMap();
	/**
	 * Written by bindItemView on the main thread and read by loadBitmap on loaderThread, hence the
	 * synchronized wrapper.
	 */
	private Map infoById = Collections.synchronizedMap(new HashMap());// 图片ID对应的投资信息
	/**
	 * One third of the screen width in pixels, used for both sides of each square item; for a
	 * 1080-pixel-wide screen it is 360.
	 */
	int columnWidth;
	Activity activity;
	/**
	 * Product ids the user has already invested in, replaced as a whole by LoadRecordsTask. While
	 * it is still null, ItemLongClickListener tells the user the records are loading.
	 */
	Vector investRecords;
	/**
	 * InvestInfo ids, not product ids, of the items chosen by long press; SubmitOrdersTask hands
	 * this Vector to MultiInvestsBiz.
	 */
	Vector selectedIds = new Vector();
	TextView actionButton;// 登录、确认申购或操作提示
	TextView hintText;// 提示语
	TextView balanceText;
	/**
	 * Each selection lowers it and each deselection restores it, so the shown figure is what
	 * remains after the current picks.
	 */
	int balance;// 用户投资余额，只取整数部分
	/**
	 * A value of 0 makes ItemLongClickListener refuse the selection and tell the user to apply
	 * first.
	 */
	int qualifyStatus;// 用户是否申请大投家资格
	PullToRefreshScrollView refreshScroll;
	ProgressDialog progressDialog;
	/**
	 * Number of requests reported through message 5; ConfirmListener sets it back to 0 before each
	 * submission.
	 */
	int sentCount;
	/**
	 * Static, so every instance shares one popup; initPopup builds it only while it is null.
	 */
	public static PopupWindow popup;
	/**
	 * Maps a product id to that cell's invested icon; message 4 reveals the icon for each id in
	 * investRecords.
	 */
	Hashtable imageViewsById = new Hashtable();
	int column0Height;
	int column1Height;
	int column2Height;
	/**
	 * Root view, inflated once and returned again on later onCreateView calls; onDestroyView
	 * detaches it from its parent so it can be attached again.
	 */
	private View cacheView;
	/**
	 * Mark views currently shown as selected; onStop hides them when the user leaves the screen.
	 */
	Vector selectedViews = new Vector();

	/**
	 * Runs on loaderThread and looks in three places in order: the soft memory cache, a file under
	 * the external cache directory named after the id, then a network download. A download is
	 * decoded at reduced size and stored in both caches. A file hit returns at once without
	 * filling imageCache. Any failure in the download path yields null.
	 */
	Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		// The reference itself can still be present after its Bitmap was reclaimed, so both levels
		// are checked before use.
		if (imageCache.get(url) != null
				&& ((SoftReference) imageCache.get(url)).get() != null) {
			bitmap = (Bitmap) ((SoftReference) imageCache.get(url)).get();
		} else {
			// The argument is the item's id string, so the cache file name is that id.
			String cachePath = activity.getExternalCacheDir() + "/invest/" + url;
			Log.i("Cache", cachePath);
			try {
				bitmap = BitmapUtil.decodeBitmapFile(cachePath);
				if (bitmap != null)
					return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				byte data[] = null;
				// The info was recorded by bindItemView under the same id; the server is asked by
				// the item's image name, not by its id.
				InvestInfo info = (InvestInfo) infoById.get(url);
				String urlStr = "http://203.0.113.10:6601/sr/IMAGE/get.ashx?n="
						+ info.getImageName();
				data = (byte[]) HttpUtil.fetchUrl(0, urlStr, null);
				bitmap = BitmapUtil.decodeSampledBitmap(data, 200, 200);// 采样
				imageCache.put(url, new SoftReference(bitmap));
				BitmapUtil.saveBitmap(bitmap, cachePath);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}

		return bitmap;
	}

	/**
	 * With a null view a new cell is inflated and its children are cached in a ViewHolder tag; a
	 * non-null view reuses that tag instead of searching again.
	 */
	private View bindItemView(View article, int position) {// 设置item背景图和相应的标题和文本
		ViewHolder viewHolder = null;
		if (article == null) {
			viewHolder = new ViewHolder(this);
			article = View.inflate(activity, R.layout.invest_home_grid_item, null);
			viewHolder.titleView = (TextView) article
					.findViewById(R.id.invest_item_title);
			viewHolder.subtitleView = (TextView) article
					.findViewById(R.id.invest_item_subtitle);
			viewHolder.imageView = (ImageView) article
					.findViewById(R.id.invest_item_image);
			viewHolder.fullBadgeView = (ImageView) article
					.findViewById(R.id.invest_item_full_badge);
			viewHolder.investedIconView = (ImageView) article
					.findViewById(R.id.invest_item_invested_icon);
			article.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) article.getTag();
		}
		InvestInfo info = (InvestInfo) products.get(position);
		// The badge appears only when every share is sold, for example 50 sold of 50 shares.
		if (info.getSold() == info.getSharesNumber())
			viewHolder.fullBadgeView.setVisibility(View.VISIBLE);
		viewHolder.titleView.setText(info.getName());
		// The amount is truncated to an integer, so an investment of 150.8 shows as "@150".
		viewHolder.subtitleView.setText("@"+(int) info.getInvestment());
		String imageId = "" + info.getId();
		// HomeHandler finds this ImageView again with findViewWithTag(task.url), so the tag and
		// the task url must be the same string.
		viewHolder.imageView.setTag(imageId);
		ImageTask task = new ImageTask(this);
		task.url = imageId;
		infoById.put(imageId, info);// 记录图片ID对应的投资信息
		// The task and its view are appended together so that the n-th finished image pairs with
		// the n-th pending view.
		imageTasks.add(task);
		pendingViews.add(article);
		// notify must be called while holding the monitor; it wakes ImageLoader if it is waiting
		// on an empty queue.
		synchronized (loaderThread) {
			loaderThread.notify();
		}
		article.setOnClickListener(new ItemClickListener(this, info));
		ImageView markView = (ImageView) article
				.findViewById(R.id.invest_item_mark);
		article.setOnLongClickListener(new ItemLongClickListener(this, markView, info));
		// Keyed by product id because that is what LoadRecordsTask stores in investRecords.
		imageViewsById.put(info.getProductId(), viewHolder.investedIconView);
		return article;
	}

	/**
	 * Returns a new instance of this fragment.
	 */
	public static InvestHomeFragment newInstance() {
		InvestHomeFragment fragment = new InvestHomeFragment();
		return fragment;
	}

	/**
	 * Builds the query from pageSize, the given page and the root category, and hands it to
	 * InvestQueryBiz together with this fragment.
	 */
	void loadPage(int pageIndex) {

		String url = Const.investQueryUrl + "ap=lcbappi" + "&pages=" + pageSize + "&page="
				+ pageIndex + "&id=" + GlobalVar.rootCategoryId;
		new InvestQueryBiz(this).execute(url);
	}

	private void bindViews(final View rootView) {
		actionButton = (TextView) rootView
				.findViewById(R.id.invest_home_action_button);
		placeholderLayout = (RelativeLayout) rootView
				.findViewById(R.id.invest_home_placeholder);
		loadingText = (TextView) rootView
				.findViewById(R.id.invest_home_loading_text);
		retryButton = (TextView) rootView
				.findViewById(R.id.invest_home_help_button);
		emptyText = (TextView) rootView
				.findViewById(R.id.invest_home_empty_text);
		hintText = (TextView) rootView.findViewById(R.id.invest_home_hint_text);
		balanceText = (TextView) rootView.findViewById(R.id.invest_home_balance_text);
		refreshScroll = (PullToRefreshScrollView) rootView
				.findViewById(R.id.invest_home_refresh_scroll);
		column0 = (LinearLayout) rootView.findViewById(R.id.invest_home_column0);
		column1 = (LinearLayout) rootView.findViewById(R.id.invest_home_column1);
		column2 = (LinearLayout) rootView.findViewById(R.id.invest_home_column2);
		columns[0] = column0;
		columns[1] = column1;
		columns[2] = column2;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		columnWidth = dm.widthPixels / 3;

		// Set before the thread starts so that a view recreated after onDestroyView gets a loader
		// whose loop does not exit at once.
		running = true;
		loaderThread = new Thread(new ImageLoader(this));// 下载图片的线程
		loaderThread.start();
		initPopup();
	}

	/**
	 * Linear scan of a Vector of Integers; returns true if any element equals the first argument,
	 * and false for an empty Vector.
	 */
	private boolean containsId(int maxCount, Vector ids) {
		boolean contains = false;
		for (int i = 0; i < ids.size(); i++) {
			if (maxCount == (Integer) ids.get(i)) {
				contains = true;
			}
		}
		return contains;
	}

	final void loadProductDetail(final int id) {
		executor.execute(new LoadProductTask(this, id));
	}

	/**
	 * Each onCreateView call creates a fresh handler and pool; the handler is built on the main
	 * thread, so its messages are handled there.
	 */
	private void initWorkers() {// 初始化消息处理器和线程池
		handler = new HomeHandler(this);
		executor = Executors.newFixedThreadPool(5);
	}

	private void loadInvestRecords() {// 取用户已投资项目信息
		executor.execute(new LoadAccountTask(this));

	}

	/**
	 * Only the first fragment to get here builds the shared popup, so its click listener holds
	 * that instance; the popup is 250 pixels tall and dismisses on outside touches.
	 */
	private void initPopup() {
		if (popup == null) {
			View popupView = View.inflate(activity, R.layout.invest_home_tips_popup, null);
			popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, 250);
			popup.setAnimationStyle(R.style.InvestHomePopupAnimation);
			popupView.setOnClickListener(new PopupClickListener(this));
			popup.setOutsideTouchable(true);
			Drawable drawable = activity.getResources().getDrawable(
					R.mipmap.invest_popup_tips);
			popup.setBackgroundDrawable(drawable);
		}
	}

	private void bindListeners() {// 绑定监听器
		actionButton.setOnClickListener(new ActionClickListener(this));
		retryButton.setOnClickListener(new RetryClickListener(this));
		balanceText.setOnClickListener(new BalanceClickListener(this));
		refreshScroll.setOnRefreshListener(new RefreshListener(this));
	}// end of bindlisteners

	/**
	 * MultiInvestsBiz receives the handler and the selected ids and reports progress through it.
	 */
	final void submitOrders() {
		executor.execute(new SubmitOrdersTask(this));
	}

	/**
	 * Lays out one page: positions pageIndex*pageSize up to but not including
	 * (pageIndex+1)*pageSize, stopping at the end of products. With pageIndex 1 and 45 products,
	 * positions 30 to 44 are added, five per column.
	 */
	private void layoutItems() {

		for (int i = pageIndex * pageSize; i < pageIndex * pageSize + pageSize; i++) {
			if (i >= products.size()) {
				break;
			}
			// contentView is passed as the view to rebind; when it is null, bindItemView inflates
			// a fresh cell for every position.
			View item = bindItemView(contentView, i);
			item.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth,
					columnWidth));
			// UNSPECIFIED specs let each column report its natural height, which is recorded in
			// the height fields on every step.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			column0.measure(w, h);
			column1.measure(w, h);
			column2.measure(w, h);
			column0Height = column0.getMeasuredHeight();
			column1Height = column1.getMeasuredHeight();
			column2Height = column2.getMeasuredHeight();
			columns[i % 3].addView(item);
		}
		// Placed after the loop, so an empty list shows the empty-state text and leaves pageIndex
		// unchanged.
		if (products == null || products.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
			return;// 没加载出来就显示请检查网络或重新再试
		}
		placeholderLayout.setVisibility(View.GONE);
		refreshScroll.setVisibility(View.VISIBLE);
		pageIndex += 1;// 如果能加载到页面的话，加载下一页将递增至1
		// Invest records exist only for a logged-in user, so anonymous users never start
		// LoadRecordsTask here.
		if (Const.isLogin) {
			executor.execute(new LoadRecordsTask(this));// 取用户投资记录
		}
	}

	final void confirmPurchase() {
		// 确定购买
		if (selectedIds.size() == 0) { // 没有选中任何商品

			Toast.makeText(this.getActivity(), "你还未选择",
					Toast.LENGTH_SHORT).show();
		} else {
			// The message repeats the selection count, for example "您选定了3样商品" for three picks;
			// only the positive button goes on to submission.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(R.drawable.invest_dialog_icon);
			builder.setMessage("您选定了" + selectedIds.size() + "样商品，是否确定申购？");
			builder.setNegativeButton("再看看",
					new CancelListener(this));
			builder.setPositiveButton("确定申购",
					new ConfirmListener(this));
			builder.create().show();
		}
	}

	/**
	 * Appends the new page to the running list and lays out only the page at pageIndex.
	 */
	public void addProducts(Vector pros) {
		if (products == null) {
			products = pros;
		} else {
			products.addAll(pros);
		}
		layoutItems();
	}

	/**
	 * Clears every per-page structure, then reloads page 0 and the account. investRecords is
	 * emptied rather than set to null, so long presses treat it as an empty list until
	 * LoadRecordsTask replaces it. imageCache and infoById are kept, so images already fetched are
	 * not downloaded again.
	 */
	public void reset() {
		if (column0 != null && column0.getChildCount() != 0) {
			column0.removeAllViews();
		}// 移除全部view
		if (column1 != null && column1.getChildCount() != 0) {
			column1.removeAllViews();
		}
		if (column2 != null && column2.getChildCount() != 0) {
			column2.removeAllViews();
		}
		if (pendingViews.size() != 0)
			pendingViews.clear();
		imageTasks.clear();// 旧页面的图片任务不再需要
		if (selectedIds != null && selectedIds.size() != 0)
			selectedIds.clear();
		if (imageViewsById != null && imageViewsById.size() != 0)
			imageViewsById.clear();
		if (investRecords != null && investRecords.size() != 0)
			investRecords.clear();
		if (products != null && products.size() != 0)
			products.clear();
		pageIndex = 0;// 将初始页调到第0页
		loadPage(pageIndex);// 调用一次加载方法
		loadInvestRecords();// 从后台更新投资记录
	}

	/**
	 * Passed by layoutItems as the cell to rebind; it is not assigned anywhere in this class.
	 */
	private View contentView;

	@Override
	public void onAttach(Activity activity) {
		Log.i("life cycle", "InvestHomeFragment onAttach");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("container", "" + container.getId());
		Log.i("life cycle", "InvestHomeFragment onCreateView");
		// Inflating only when cacheView is null keeps the same root view across view recreations.
		if (cacheView == null) {
			Log.i("life cycle", "investHomeFragment cacheView is null");
			cacheView = inflater.inflate(R.layout.invest_home_fragment,
					container, false);
		}
		// activity is set first because initPopup, bindViews and the workers use it, and
		// initWorkers precedes reset because reset submits work to the executor.
		activity = getActivity();
		receiver = new InvestHomeReceiver(this);
		initWorkers();
		reset();
		bindViews(cacheView);// 加载投资首页
		bindListeners();
		return cacheView;
	}

	@Override
	public void onDestroy() {
		Log.i("life cycle", "InvestHomeFragment onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i("life cycle", "InvestHomeFragment onDestroyView");
		((ViewGroup) cacheView.getParent()).removeView(cacheView);
		// Pairs with the registration in onStart.
		activity.unregisterReceiver(receiver);
		running = false;// 结束下载图片的线程
		// Wakes a waiting ImageLoader so it rechecks running and leaves its loop.
		synchronized (loaderThread) {
			loaderThread.notify();
		}
		super.onDestroyView();

	}

	@Override
	public void onDetach() {
		Log.i("life cycle", "InvestHomeFragment onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The grid is rebuilt from page 0 whenever the fragment becomes hidden.
		if (isHidden())
			reset();
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		Log.i("life cycle", "InvestHomeFragment onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i("life cycle", "InvestHomeFragment onResume");
		super.onResume();
		// The action button's text decides what ActionClickListener does, so these texts switch
		// the button between the sign-in and tips behaviours.
		if (!Const.isLogin) {
			actionButton.setText("登录\n会员");
			balanceText.setText("");
			hintText.setText("请先登录会员\n才可以玩大投家哦！");
		} else {
			hintText.setText("试试看\n[长按]一项商品");
			actionButton.setText("操作\n小秘诀");
			balanceText.setText("投资余额\n");
			loadInvestRecords();
		}
	}

	@Override
	public void onStart() {
		Log.i("life cycle", "InvestHomeFragment onStart");
		// Selections from an earlier visit are dropped so a later submission cannot include them.
		if (selectedIds != null && selectedIds.size() != 0)
			selectedIds.clear();// 以便更新时不会残留
		// Registered here and unregistered in onDestroyView, so broadcasts with this action reach
		// the receiver while the view exists.
		IntentFilter filter = new IntentFilter("back to invest_home");
		activity.registerReceiver(receiver, filter);
		super.onStart();
	}

	@Override
	public void onStop() {
		// selectedViews itself is not emptied here; only the marks are hidden.
		for (int i = 0; i < selectedViews.size(); i++) {
			((ImageView) selectedViews.get(i))
					.setVisibility(View.INVISIBLE);
		}// 切换界面时隐藏之前的选中标记
		Log.i("life cycle", "InvestHomeFragment onStop");
		super.onStop();
	}

	/**
	 * Applies the results of background work on the main thread, keyed by msg.what.
	 */
	static class HomeHandler extends Handler
	{
		final InvestHomeFragment fragment;

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// An ImageLoader result: the oldest pending view is matched to the image through its
			// tag, and an exception only gets logged.
			case 2:
				try
				{
					if(fragment.pendingViews != null && fragment.pendingViews.size() != 0)
					{
						ImageTask task = (ImageTask)msg.obj;
						View article = (View)fragment.pendingViews.remove(0);
						ImageView imageView = (ImageView)article.findViewWithTag(task.url);
						if(imageView != null)
							imageView.setImageBitmap(task.bitmap);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			// A fetched product opens the detail screen; any failure on this side shows a toast.
			case 3:
				try
				{
					Product product = (Product)msg.getData().getSerializable("product");
					Intent intent = new Intent(fragment.activity, InvestDetailActivity.class);
					intent.putExtra("product", product);
					fragment.startActivity(intent);
				}
				catch(Exception e)
				{
					Toast.makeText(fragment.activity, "获取商品信息出错", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			// Reveals the invested icon for each recorded product id that has a cell on screen.
			case 4:
			{
				int updateLength = fragment.investRecords.size();
				for(int i = 0; i < updateLength; i++)
				{
					if(fragment.imageViewsById.get(fragment.investRecords.get(i)) != null)
						((ImageView)fragment.imageViewsById.get(fragment.investRecords.get(i))).setVisibility(View.VISIBLE);
				}
				break;
			}
			// One more order request went out; the counter drives both the text and the bar.
			case 5:
				fragment.sentCount++;
				fragment.progressDialog.setMessage("正在发送第" + fragment.sentCount + "个请求");
				fragment.progressDialog.setProgress(fragment.sentCount);
				break;
			// Final report, with arg1 holding the success count; for example 3 selected and arg1 2
			// reads 3 total, 2 succeeded, 1 failed. The text is built before reset because reset
			// clears selectedIds.
			case 6:
			{
				int successCount = msg.arg1;
				fragment.progressDialog.setCanceledOnTouchOutside(true);
				if(successCount < fragment.selectedIds.size())
					fragment.progressDialog.setMessage("您此次总共申购" + fragment.selectedIds.size()
							+ "笔，\n 成功" + successCount + "笔\n 失败" + (fragment.selectedIds.size() - successCount)
							+ "笔，失败原因：已经満投");
				else
					fragment.progressDialog.setMessage("您此次总共申购" + fragment.selectedIds.size()
							+ "笔，\n 成功" + successCount + "笔\n 失败" + (fragment.selectedIds.size() - successCount)
							+ "笔");
				fragment.reset();
				break;
			}
			// The run stopped early; arg1 holds how many orders succeeded before it stopped.
			case 7:
			{
				int successCount = msg.arg1;
				fragment.progressDialog.setCanceledOnTouchOutside(true);
				fragment.progressDialog.setMessage("您此次总共申购" + fragment.selectedIds.size()
						+ "笔，\n 成功" + successCount
						+ "笔\n 由于连接中断，申购终止。");
				fragment.reset();
				break;
			}
			// Shows the balance that LoadAccountTask stored.
			case 8:
				fragment.balanceText.setText("投资余额\n @" + fragment.balance);
				break;
			// Reloads the grid and account state from page 0.
			case 9:
				fragment.reset();
				break;
			default:
				break;
			}
		}

		HomeHandler(InvestHomeFragment fragment)
		{
			this.fragment = fragment;
		}
	}

	/* Used For Update User Information */
	static class LoadAccountTask implements Runnable {
		final InvestHomeFragment fragment;

		LoadAccountTask(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			String url = "http://203.0.113.10:6636/sr/USER/INFO/get.ashx?" + PhoneUtil.getDeviceInfo(fragment.getActivity()) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
			String result = (String) HttpUtil.fetchUrl(1, url, null);
			try {
				JSONObject json = new JSONObject(result);
				if (json.getBoolean("success")) {
					JSONObject data = json.getJSONObject("data");
					JSONObject account = data.getJSONObject("account");
					fragment.balance = account.getInt("game");
					fragment.qualifyStatus = account.getInt("gamefull");
					fragment.handler.sendEmptyMessage(8);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * loads the queued images one by one, and waits on loaderThread while the
	 * list is empty
	 */
	static class ImageLoader implements Runnable {
		final InvestHomeFragment fragment;

		ImageLoader(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			while (fragment.running) {
				if (!fragment.imageTasks.isEmpty()) {
					// Removing index 0 serves tasks first-in, first-out, matching the order of
					// pendingViews.
					ImageTask image = (ImageTask) fragment.imageTasks.remove(0);
					Bitmap bitmap = fragment.loadBitmap(image.url);
					image.bitmap = bitmap;
					Message msg = new Message();
					msg.what = 2;
					msg.obj = image;
					// Views may be changed only on the main thread, so the bitmap travels there in
					// message 2.
					fragment.handler.sendMessage(msg);
				} else {
					try {
						Log.i("TAG", "workThread will wait...");
						synchronized (fragment.loaderThread) {
							if (fragment.running && fragment.imageTasks.isEmpty())
								fragment.loaderThread.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Tapping the popup dismisses it if it is showing.
	 */
	static class PopupClickListener implements View.OnClickListener {
		final InvestHomeFragment fragment;

		PopupClickListener(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View arg0) {
			if (InvestHomeFragment.popup.isShowing())
				InvestHomeFragment.popup.dismiss();
		}
	}

	/**
	 * Dispatches on the button's current text; each of the texts set in this class contains just
	 * one of the three keywords, so only one branch runs.
	 */
	static class ActionClickListener implements View.OnClickListener {
		final InvestHomeFragment fragment;

		ActionClickListener(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View arg0) {

			if (fragment.actionButton.getText().toString().indexOf("申购") != -1) {
				fragment.confirmPurchase();
			}

			if (fragment.actionButton.getText().toString().indexOf("小秘诀") != -1) {
				if (InvestHomeFragment.popup != null && !InvestHomeFragment.popup.isShowing()) {
					Drawable drawable = fragment.activity.getResources().getDrawable(R.mipmap.invest_popup_tips);
					InvestHomeFragment.popup.setBackgroundDrawable(drawable);
					// The popup is placed relative to the action button, 100 pixels left and 77
					// up; the same offsets are used for every popup here.
					InvestHomeFragment.popup.showAsDropDown(fragment.actionButton, -100, -77);
				} else
					InvestHomeFragment.popup.dismiss();

			}

			if (fragment.actionButton.getText().toString().indexOf("登录") != -1) {
				Intent intent = new Intent(fragment.activity, SignInActivity.class);
				intent.putExtra("idea", "invest_home");
				fragment.startActivity(intent);
			}
		}
	}

	static class RetryClickListener implements View.OnClickListener {
		final InvestHomeFragment fragment;

		RetryClickListener(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.reset();
		}
	}

	/**
	 * Opens the history screen only when the text mentions the balance, which onResume sets only
	 * for a logged-in user.
	 */
	static class BalanceClickListener implements View.OnClickListener {
		final InvestHomeFragment fragment;

		BalanceClickListener(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			String text = fragment.balanceText.getText().toString().trim();
			if (text.indexOf("余额") != -1) {
				Intent intent = new Intent(fragment.activity, InvestHistoryActivity.class);
				fragment.startActivity(intent);
			}
		}
	}

	/**
	 * Pull-down rebuilds from page 0 and pull-up requests the page at pageIndex; either way
	 * FinishRefreshTask ends the indicator after about a second, whether or not loading is done.
	 */
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		final InvestHomeFragment fragment;

		RefreshListener(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPullDownToRefresh(final PullToRefreshBase refresh) {
			fragment.reset();
			new FinishRefreshTask(fragment).execute();
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
			Log.i("info", "上滑");
			fragment.loadPage(fragment.pageIndex);
			new FinishRefreshTask(fragment).execute();
		}

	}

	/**
	 * Runs the whole order submission off the main thread.
	 */
	static class SubmitOrdersTask implements Runnable {
		final InvestHomeFragment fragment;

		SubmitOrdersTask(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			new MultiInvestsBiz().invest(fragment.handler, fragment.selectedIds);
		}

	}

	/**
	 * Fetches and parses one product and posts it as a Serializable in message 3; a failure here
	 * is only logged, so the user sees no message.
	 */
	static class LoadProductTask
		implements Runnable
	{
		final InvestHomeFragment fragment;
		final int id;

		@Override
		public void run()
		{
			String url = "http://203.0.113.10:6636/sr/PRODUCT/get.ashx?&pid=" + id + "&ap=lcbappi";
			try
			{
				String json = (String)HttpUtil.fetchUrl(1, url, null);
				Product product = ResponseParserBiz.parseProduct(json);
				Message message = fragment.handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				message.setData(bundle);
				message.what = 3;
				fragment.handler.sendMessage(message);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		LoadProductTask(InvestHomeFragment fragment, int id)
		{
			this.fragment = fragment;
			this.id = id;
		}
	}

	/**
	 * Opens details by product id; the log line prints the item id.
	 */
	static class ItemClickListener
		implements View.OnClickListener
	{
		final InvestHomeFragment fragment;
		final InvestInfo info;

		@Override
		public void onClick(View view)
		{
			int id = info.getProductId();
			Log.i("info", "id=" + info.getId());
			fragment.loadProductDetail(id);
		}

		ItemClickListener(InvestHomeFragment fragment, InvestInfo info)
		{
			this.fragment = fragment;
			this.info = info;
		}
	}

	/**
	 * Toggles an item's selection. Selecting checks in turn: login, records loaded, already
	 * invested, sold out, qualification, then balance. Only when every check passes is the mark
	 * shown, the id recorded and the price deducted.
	 */
	static class ItemLongClickListener
		implements View.OnLongClickListener
	{
		final InvestHomeFragment fragment;
		final ImageView markView;
		final InvestInfo info;

		@Override
		public boolean onLongClick(View arg0)
		{
			if(markView.getVisibility() == View.INVISIBLE)
			{
				if(!Const.isLogin)
					Toast.makeText(fragment.activity, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
				else
				if(fragment.investRecords == null)
					Toast.makeText(fragment.activity, "正在获取用户投资记录，请稍候。", Toast.LENGTH_SHORT).show();
				else
				if(fragment.investRecords == null || fragment.investRecords != null && fragment.investRecords.size() == 0 || fragment.investRecords != null && fragment.investRecords.size() != 0 && !fragment.containsId(info.getProductId(), fragment.investRecords))
				{
					if(info.getSharesNumber() == info.getSold())
					{
						Drawable drawable = fragment.activity.getResources().getDrawable(R.mipmap.invest_popup_full);
						InvestHomeFragment.popup.setBackgroundDrawable(drawable);
						InvestHomeFragment.popup.showAsDropDown(fragment.actionButton, -100, -77);
					} else
					if(fragment.qualifyStatus == 0)
						Toast.makeText(fragment.activity, "尚未申请大投家资格，请前往「个人信息-->大投家帐户」申请", Toast.LENGTH_LONG).show();
					else
					if(fragment.balance < info.getInvestment())
					{
						Drawable drawable = fragment.activity.getResources().getDrawable(R.mipmap.invest_popup_no_balance);
						InvestHomeFragment.popup.setBackgroundDrawable(drawable);
						InvestHomeFragment.popup.showAsDropDown(fragment.actionButton, -100, -77);
					} else
					{
						markView.setVisibility(View.VISIBLE);
						fragment.selectedViews.add(markView);
						fragment.selectedIds.add(Integer.valueOf(info.getId()));
						// The price is taken off the local figure at once; a balance of 500 and a
						// price of 120 leaves 380.
						fragment.balance = (int)(fragment.balance - info.getInvestment());
						fragment.balanceText.setText("投资余额\n @" + fragment.balance);
						fragment.actionButton.setText("确认\n申购");
						fragment.hintText.setText("目前勾选" + fragment.selectedIds.size() + "项商品\n点击-->「确认申购」才完成投资");
					}
				} else
				if(fragment.investRecords != null && fragment.investRecords.size() != 0 && fragment.containsId(info.getProductId(), fragment.investRecords))
				{
					Drawable drawable = fragment.activity.getResources().getDrawable(R.mipmap.invest_popup_invested);
					InvestHomeFragment.popup.setBackgroundDrawable(drawable);
					InvestHomeFragment.popup.showAsDropDown(fragment.actionButton, -100, -77);
				}
			} else
			{
				markView.setVisibility(View.INVISIBLE);
				fragment.selectedViews.remove(markView);
				// Drops the entries equal to this item's id from the selection.
				for(int j = 0; j < fragment.selectedIds.size(); j++)
					if(info.getId() == ((Integer)fragment.selectedIds.get(j)).intValue())
						fragment.selectedIds.remove(j);

				// Adds the price back, so 380 with a price of 120 returns to 500.
				fragment.balance = (int)(fragment.balance + info.getInvestment());
				fragment.balanceText.setText("投资余额\n @" + fragment.balance);
				if(fragment.selectedIds.size() == 0)
				{
					fragment.hintText.setText("试试看\n[长按]一项商品");
					fragment.actionButton.setText("操作\n小秘诀");
				} else
				{
					fragment.hintText.setText("目前勾选" + fragment.selectedIds.size() + "项商品\n点击-->「确认申购」才完成投资");
				}
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}

		ItemLongClickListener(InvestHomeFragment fragment, ImageView markView, InvestInfo info)
		{
			this.fragment = fragment;
			this.markView = markView;
			this.info = info;
		}
	}

	/* 取用户已投资项目的商品ID，填入investRecords */
	static class LoadRecordsTask implements Runnable {
		final InvestHomeFragment fragment;

		LoadRecordsTask(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			String url = "http://203.0.113.10:6636/sr/USER/GAME/get.ashx?" + PhoneUtil.getDeviceInfo(fragment.activity) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
			try {
				JSONObject data = new JSONObject((String) HttpUtil.fetchUrl(1, url, null)).getJSONObject("data");
				Vector records = new Vector();
				for (int i = 0; i < data.getInt("count"); i++) {
					records.add(data.getJSONObject(String.valueOf(i)).getInt("productid"));
				}
				fragment.investRecords = records;
				fragment.handler.sendEmptyMessage(4);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Closes the dialog and keeps the current selection.
	 */
	static class CancelListener
		implements DialogInterface.OnClickListener
	{
		final InvestHomeFragment fragment;

		@Override
		public void onClick(DialogInterface arg0, int arg1)
		{
			arg0.dismiss();
		}

		CancelListener(InvestHomeFragment fragment)
		{
			this.fragment = fragment;
		}
	}

	/**
	 * Shows a horizontal progress dialog whose maximum is the number of selected items, then
	 * submits. It cannot be cancelled until message 6 or 7 re-enables outside touches.
	 */
	static class ConfirmListener
		implements DialogInterface.OnClickListener
	{
		final InvestHomeFragment fragment;

		@Override
		public void onClick(DialogInterface arg0, int arg1)
		{
			fragment.progressDialog = new ProgressDialog(fragment.activity);
			fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			fragment.progressDialog.setTitle("申购进度");
			fragment.progressDialog.setMessage("正在发送第1个请求....");
			fragment.progressDialog.setIcon(R.drawable.invest_dialog_icon);
			fragment.progressDialog.setMax(fragment.selectedIds.size());
			fragment.progressDialog.setCancelable(false);
			fragment.progressDialog.setCanceledOnTouchOutside(false);
			fragment.progressDialog.show();
			fragment.sentCount = 0;
			fragment.progressDialog.setProgress(fragment.sentCount);
			fragment.submitOrders();
		}

		ConfirmListener(InvestHomeFragment fragment)
		{
			this.fragment = fragment;
		}
	}

	/**
	 * Carries one image request: the item id string from bindItemView, then the bitmap filled in
	 * by ImageLoader, delivered in message 2.
	 */
	static class ImageTask {
		String url;
		Bitmap bitmap;
		final InvestHomeFragment fragment;

		ImageTask(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}
	}

	/**
	 * Holds a cell's child views, stored as the cell's tag so a reused cell skips the view
	 * lookups.
	 */
	static class ViewHolder {
		ImageView imageView;
		ImageView investedIconView;
		TextView titleView;
		TextView subtitleView;
		ImageView fullBadgeView;
		final InvestHomeFragment fragment;

		ViewHolder(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}
	}

	/**
	 * Sleeps about a second off the main thread, then ends the pull-to-refresh indicator on the
	 * main thread.
	 */
	static class FinishRefreshTask extends AsyncTask<Void, Void, Void> {
		final InvestHomeFragment fragment;

		FinishRefreshTask(InvestHomeFragment fragment) {
			this.fragment = fragment;
		}

		// 后台处理部分
		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		// 这里在UI线程中执行
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			fragment.refreshScroll.onRefreshComplete();
		}
	}
}
