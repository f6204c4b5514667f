package com.jalterix.view.investview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

import com.jalterix.biz.InvestQueryBiz;
import com.jalterix.entity.InvestInfo;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.Const;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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
	private ExecutorService executor;
	private Vector products;
	private int pageSize = 30;// 每页显示的项目数
	int pageIndex;
	private LinearLayout column0;
	private LinearLayout column1;
	private LinearLayout column2;
	Thread loaderThread;
	private LinearLayout[] columns = new LinearLayout[3];
	private InvestHomeFragment$InvestHomeReceiver receiver;
	private TextView emptyText;
	private TextView loadingText;
	private TextView helpButton;
	private RelativeLayout placeholderLayout;
	List pendingViews = new ArrayList();
	List imageTasks = Collections.synchronizedList(new ArrayList());
	boolean running = true;
	Handler handler;
	private HashMap imageCache = new HashMap();
	private Map infoById = Collections.synchronizedMap(new HashMap());// 图片ID对应的投资信息
	int columnWidth;
	Activity activity;
	Vector investRecords;
	Vector selectedIds = new Vector();
	TextView actionButton;// 登录、确认申购或操作提示
	TextView hintText;// 提示语
	TextView balanceText;
	int balance;// 用户投资余额，只取整数部分
	int qualifyStatus;// 用户是否申请大投家资格
	PullToRefreshScrollView refreshScroll;
	ProgressDialog progressDialog;
	int sentCount;
	public static PopupWindow popup;
	Hashtable imageViewsById = new Hashtable();
	int column0Height;
	int column1Height;
	int column2Height;
	private View cacheView;
	Vector selectedViews = new Vector();

	static Bitmap access$3000(InvestHomeFragment fragment, String url) {
		return fragment.loadBitmap(url);
	}

	Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		if (imageCache.get(url) != null
				&& ((SoftReference) imageCache.get(url)).get() != null) {
			bitmap = (Bitmap) ((SoftReference) imageCache.get(url)).get();
		} else {
			String cacheId = activity.getExternalCacheDir() + "/invest/" + url;
			Log.i("Cache", cacheId);
			try {
				bitmap = BitmapUtil.decodeBitmapFile(cacheId);
				if (bitmap != null)
					return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				byte data[] = null;
				InvestInfo info = (InvestInfo) infoById.get(url);
				String urlStr = "http://203.0.113.10:6601/sr/IMAGE/get.ashx?n="
						+ info.getSummary();
				data = (byte[]) HttpUtil.fetchUrl(0, urlStr, null);
				bitmap = BitmapUtil.decodeSampledBitmap(data, 200, 200);// 采样
				imageCache.put(url, new SoftReference(bitmap));
				BitmapUtil.saveBitmap(bitmap, cacheId);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}

		return bitmap;
	}

	private View bindItemView(View article, int position) {// 设置item背景图和相应的标题和文本
		InvestHomeFragment$ViewHolder viewHolder = null;
		if (article == null) {
			viewHolder = new InvestHomeFragment$ViewHolder(this);
			article = View.inflate(activity, 2130968648, null);
			viewHolder.titleView = (TextView) article
					.findViewById(2131428034);
			viewHolder.subtitleView = (TextView) article
					.findViewById(2131428035);
			viewHolder.arrowView = (ImageView) article
					.findViewById(2131428036);
			viewHolder.thumbView = (ImageView) article
					.findViewById(2131428039);
			viewHolder.iconView = (ImageView) article
					.findViewById(2131428038);
			article.setTag(viewHolder);
		} else {

			viewHolder = (InvestHomeFragment$ViewHolder) article.getTag();
		}
		InvestInfo info = (InvestInfo) products.get(position);
		if (info.getSold() == info.getCycle())
			viewHolder.thumbView.setVisibility(View.VISIBLE);
		viewHolder.titleView.setText(info.getName());
		viewHolder.subtitleView.setText("@"+(int) info.getRate());
		String tmp = "" + info.getId();
		viewHolder.arrowView.setTag(tmp);
		InvestHomeFragment$ImageTask task = new InvestHomeFragment$ImageTask(this);
		task.url = tmp;
		infoById.put(tmp, info);// 记录图片ID对应的投资信息
		imageTasks.add(task);
		pendingViews.add(article);
		synchronized (loaderThread) {
			loaderThread.notify();
		}
		article.setOnClickListener(new InvestHomeFragment$11(this, info));
		ImageView markView = (ImageView) article
				.findViewById(2131428037);
		article.setOnLongClickListener(new InvestHomeFragment$12(this, markView, info));
		imageViewsById.put(info.getMaxCount(), viewHolder.iconView);
		return article;
	}

	/**
	 * Returns a new instance of this fragment.
	 */
	public static InvestHomeFragment newInstance() {
		InvestHomeFragment fragment = new InvestHomeFragment();
		return fragment;
	}

	void loadPage(int pageIndex) {

		String url = Const.investQueryUrl + "ap=lcbappi" + "&pages=" + pageSize + "&page="
				+ pageIndex + "&id=" + GlobalVar.rootCategoryId;
		new InvestQueryBiz(this).execute(url);
	}

	private void bindViews(final View rootView) {
		actionButton = (TextView) rootView
				.findViewById(2131427994);
		placeholderLayout = (RelativeLayout) rootView
				.findViewById(2131428000);
		loadingText = (TextView) rootView
				.findViewById(2131428002);
		helpButton = (TextView) rootView
				.findViewById(2131428003);
		emptyText = (TextView) rootView
				.findViewById(2131428004);
		hintText = (TextView) rootView.findViewById(2131427993);
		balanceText = (TextView) rootView.findViewById(2131427992);
		refreshScroll = (PullToRefreshScrollView) rootView
				.findViewById(2131427995);
		column0 = (LinearLayout) rootView.findViewById(2131427997);
		column1 = (LinearLayout) rootView.findViewById(2131427998);
		column2 = (LinearLayout) rootView.findViewById(2131427999);
		columns[0] = column0;
		columns[1] = column1;
		columns[2] = column2;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		columnWidth = dm.widthPixels / 3;

		running = true;
		loaderThread = new Thread(new InvestHomeFragment$3(this));// 下载图片的线程
		loaderThread.start();
		initPopup();
	}

	private boolean containsId(int maxCount, Vector ids) {
		boolean contains = false;
		for (int i = 0; i < ids.size(); i++) {
			if (maxCount == (Integer) ids.get(i)) {
				contains = true;
			}
		}
		return contains;
	}

	static boolean access$3100(InvestHomeFragment fragment, int maxCount, Vector ids) {
		return fragment.containsId(maxCount, ids);
	}

	final void loadProductDetail(final int id) {
		executor.execute(new InvestHomeFragment$10(this, id));
	}

	private void initWorkers() {// 初始化消息处理器和线程池
		handler = new InvestHomeFragment$1(this);
		executor = Executors.newFixedThreadPool(5);
	}

	static void access$3500(InvestHomeFragment fragment, int pageIndex) {
		fragment.loadPage(pageIndex);
	}

	private void loadInvestRecords() {// 取用户已投资项目信息
		executor.execute(new InvestHomeFragment$2(this));

	}

	private void initPopup() {
		if (popup == null) {
			View popupWindow = View.inflate(activity, 2130968677, null);
			popup = new PopupWindow(popupWindow, -1, 250);
			popup.setAnimationStyle(2131492872);
			popupWindow.setOnClickListener(new InvestHomeFragment$4(this));
			popup.setOutsideTouchable(true);
			Drawable drawable = activity.getResources().getDrawable(
					2130903150);
			popup.setBackgroundDrawable(drawable);
		}
	}

	private void bindListeners() {// 绑定监听器
		actionButton.setOnClickListener(new InvestHomeFragment$5(this));
		helpButton.setOnClickListener(new InvestHomeFragment$6(this));
		balanceText.setOnClickListener(new InvestHomeFragment$7(this));
		refreshScroll.setOnRefreshListener(new InvestHomeFragment$8(this));
	}// end of bindlisteners

	final void submitOrders() {
		executor.execute(new InvestHomeFragment$9(this));
	}

	private void layoutItems() {

		for (int i = pageIndex * pageSize; i < pageIndex * pageSize + pageSize; i++) {
			if (i >= products.size()) {
				break;
			}
			View item = bindItemView(contentView, i);
			item.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth,
					columnWidth));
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
		if (products == null || products.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
			return;// 没加载出来就显示请检查网络或重新再试
		}
		placeholderLayout.setVisibility(View.GONE);
		refreshScroll.setVisibility(View.VISIBLE);
		pageIndex += 1;// 如果能加载到页面的话，加载下一页将递增至1
		if (Const.isLogin) {
			executor.execute(new InvestHomeFragment$13(this));// 取用户投资记录
		}
	}

	final void confirmPurchase() {
		// 确定购买
		if (selectedIds.size() == 0) { // 没有选中任何商品

			Toast.makeText(this.getActivity(), "你还未选择",
					Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(2130837541);
			builder.setMessage("您选定了" + selectedIds.size() + "样商品，是否确定申购？");
			builder.setNegativeButton("再看看",
					new InvestHomeFragment$14(this));
			builder.setPositiveButton("确定申购",
					new InvestHomeFragment$15(this));
			builder.create().show();
		}
	}

	public void addProducts(Vector pros) {
		if (products == null) {
			products = pros;
		} else {
			products.addAll(pros);
		}
		if (pros != null && pros.size() != 0) {
		}
		layoutItems();
	}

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
		if (cacheView == null) {
			Log.i("life cycle", "investHomeFragment cacheView is null");
			cacheView = inflater.inflate(2130968641,
					container, false);
		}
		activity = getActivity();
		receiver = new InvestHomeFragment$InvestHomeReceiver(this);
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
		activity.unregisterReceiver(receiver);
		running = false;// 结束下载图片的线程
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
		if (selectedIds != null && selectedIds.size() != 0)
			selectedIds.clear();// 以便更新时不会残留
		IntentFilter filter = new IntentFilter("back to invest_home");
		activity.registerReceiver(receiver, filter);
		super.onStart();
	}

	@Override
	public void onStop() {
		for (int i = 0; i < selectedViews.size(); i++) {
			((ImageView) selectedViews.get(i))
					.setVisibility(View.INVISIBLE);
		}// 切换界面时隐藏之前的选中标记
		Log.i("life cycle", "InvestHomeFragment onStop");
		super.onStop();
	}

}
