/*
 * Shows two ranking tabs: a top-ten board of member points and a list of sales. It also runs a
 * background looper thread that handles playback commands. onCreateView inflates the layout once
 * and keeps it, starts the looper thread and issues the sales query. bindViews then issues the
 * member query, and initImages wires the two tab buttons. showTopTen and setRankList fill the
 * views from the loaded lists, and both fall back to showEmptyState when given null.
 */
package com.jalterix.view.shopview;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.adapter.RankSaleAdapter;
import com.jalterix.adapter.SaleAchieveAdapter;
import com.jalterix.biz.InvestQueryBiz;
import com.jalterix.biz.TopTenQueryBiz;
import com.jalterix.entity.UserInfo;
import com.jalterix.util.GlobalVar;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class ServiceFragment extends Fragment {

	// 这是排行榜滚动列表的控件
	private ListView rankList;
	private Button memberRankButton, saleRankButton;
	RelativeLayout memberRankLayout; // 会员积分榜界面的前半部分
	RelativeLayout saleRankLayout;   // 每日销售榜界面的前半部分
	RelativeLayout contentLayout;
	private View rootView;
	/**
	 * startLooperThread creates and starts this thread. The thread writes looper and the caller
	 * reads it, both while holding the activity's monitor.
	 */
	private Thread loaderThread; // looper线程
	Looper looper; // 后台线程的looper
	/**
	 * handleMessage runs on the background looper thread. Message 0 starts playback with player,
	 * and message 1 pauses it.
	 */
	private Handler handler; // 后台looper线程的消息处理器

	// 播放器
	MediaPlayer player = new MediaPlayer();

	/**数据为空时显示的界面 * showEmptyState() * **/
	private void showEmptyState() {
		View memberEmptyView = View.inflate(getActivity(),
				R.layout.item_toptentext, null);
		View saleEmptyView = View.inflate(getActivity(),
				R.layout.item_toptentext, null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		memberEmptyView.setLayoutParams(params);
		saleEmptyView.setLayoutParams(params);

		// 将会员排行界面中的控件设为GONE，即隐藏
		int memberChildCount = memberRankLayout.getChildCount();
		// The member board's existing children stay in place but are hidden, so the empty view
		// shows alone.
		for (int i = 0; i < memberChildCount; i++) {
			memberRankLayout.getChildAt(i).setVisibility(View.GONE);
		}
		memberRankLayout.addView(memberEmptyView);

		// 销售排行界面没有子控件时才加入空白视图
		int saleChildCount = saleRankLayout.getChildCount();
		// The sale layout gets its empty view only when it has no children at all.
		if (saleChildCount == 0) {
			for (int i = 0; i < saleChildCount; i++) {
				saleRankLayout.getChildAt(i).setVisibility(View.GONE);
			}
			saleRankLayout.addView(saleEmptyView);
		}

	}

	/** 初始化屏幕-------bindViews() **/
	private void bindViews(View rootView) {
		// 获取控件
		memberRankButton = (Button) rootView.findViewById(R.id.member_rank);
		saleRankButton = (Button) rootView.findViewById(R.id.sale_rank);
		memberRankLayout = (RelativeLayout) rootView
				.findViewById(R.id.member_rank_layout);
		saleRankLayout = (RelativeLayout) rootView
				.findViewById(R.id.person_rank_layout);
		rankList = (ListView) rootView
				.findViewById(R.id.person_rank_list);

		// This adapter fills the list until setRankList swaps in a RankSaleAdapter. The member
		// query below is given this fragment and the root category id from GlobalVar.
		SaleAchieveAdapter saleAdapter = new SaleAchieveAdapter(getActivity()); // 排行榜销售人员列表

		rankList.setAdapter(saleAdapter);

		// 加载积分排行
		new TopTenQueryBiz(this)
				.execute("http://203.0.113.10:6636/sr/GAME/BOARD/ALL/MEMBER/get.ashx?ap=YOUR_APP_ID&cid="
						+ GlobalVar.rootCategoryId);

	}

	/** inittheImages * initImages() **/
	private void initImages() {

		BitmapFactory.Options option = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888. A 720×1280 background
		// therefore takes 1,843,200 bytes instead of 3,686,400.
		option.inPreferredConfig = Bitmap.Config.RGB_565;  // 设定位图配置为565
		option.inPurgeable = true; // 声明位图为可拆卸
		option.inInputShareable = true; // 声明位图为可共享

		InputStream memberStream = getResources().openRawResource(  // 获取资源文件的输入流
				R.raw.rank_bg2);
		InputStream saleStream = getResources().openRawResource(  // 获取资源文件的输入流
				R.raw.rank_bg3);

		// 为位图设定字节流等参数，生成bitMap图片
		Bitmap memberImage = BitmapFactory
				.decodeStream(memberStream, null, option);  // 新建一个图片对象
		Bitmap saleImage = BitmapFactory.decodeStream(saleStream,
				null, option);
		// Both drawables are decoded once here and captured by the tab listeners, so a tab click
		// only swaps the visible layout and the background of contentLayout, which onCreateView
		// has already set.
		final BitmapDrawable memberDrawable = new BitmapDrawable(  // 新建一个背景资源
				getResources(), memberImage);
		final BitmapDrawable saleDrawable = new BitmapDrawable(  // 新建一个销售榜背景资源
				getResources(), saleImage);


		memberRankButton.setOnClickListener(new View.OnClickListener() { // 点击排行事件的监听器
					@Override
					public void onClick(View view) {
						Log.i("rank", "memberRank is clicked"); // 日志

						memberRankLayout.setVisibility(View.VISIBLE); // 显示会员排行
						saleRankLayout.setVisibility(View.INVISIBLE);  // 隐藏销售榜
				
						contentLayout.setBackgroundDrawable(memberDrawable); // 资源文件，背景切换

					}
				});
		saleRankButton.setOnClickListener(new View.OnClickListener() { // 点击销售事件的监听器

					@Override
					public void onClick(View view) {
						Log.i("rank", "salecountRank is clicked"); // 日志

						memberRankLayout.setVisibility(View.INVISIBLE); // 隐藏会员排行
						saleRankLayout.setVisibility(View.VISIBLE);    // 显示销售榜
						contentLayout.setBackgroundDrawable(saleDrawable); // 背景切换
					}
				});

	}

	/**
	 * 启动looper开启looper多线程loaderThread=new Thread(new Runnable()***
	 */

	private void startLooperThread() {

		loaderThread = new Thread(new Runnable() { // 新建线程并开启

					@Override
					public void run() {
						try {
							// The looper is published under the activity's lock and the waiting
							// caller is woken before loop() blocks to process messages.
							Looper.prepare(); // 去尝试准备looper

							synchronized (getActivity()) { // 通知等待的线程looper已就绪
								looper = Looper.myLooper();
								getActivity().notify();
							}
							Looper.loop();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		loaderThread.start(); // 启动looper线程

		// 等待looper准备完成
		synchronized (getActivity()) {
			// The caller waits only while no looper has been published. If the thread already
			// published it, its notify has already happened and a wait would not be woken. Both
			// sides must lock the same object, the hosting activity.
			if (looper == null) {
				try {
					getActivity().wait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Passing the background looper makes handleMessage run on loaderThread, so preparing
			// the media file does not block the UI thread.
			handler = new Handler(looper) { // 同looper一起启动

				@Override
				public void handleMessage(Message msg) {

					// 处理播放控制消息
					switch (msg.what) {
					case 0:
						// 根据msg.what执行command
						try {
							player.setDataSource("/sdcard/Music/trouble is a friend.mp3");

							player.prepare();

							player.start();
						} catch (Exception e) {

							e.printStackTrace();
						}
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mediaPlayer) {

								player.release();
							}
						});
						break;
					case 1:
						if (player != null) {
							player.pause();  // 播放器
						}
						break;
					}
				}
			};

		}

	}

	/** summary * showTopTen() **/
	public void showTopTen(List list) { // 显示积分排名[前十名]

		if (list != null) {

			// The list is reversed in place, so the caller's list changes too, and the entry that
			// came last in the reply is shown first.
			Collections.reverse(list); // 反转--将json获取到的排名进行名次颠倒

			View rootView = this.rootView; // 获取root视图控件

			memberRankLayout.setVisibility(View.VISIBLE);  //显示会员排行

			TextView userInfo1 = (TextView) rootView
					.findViewById(R.id.toptenName1); // 名次信息

			TextView userInfo2 = (TextView) rootView
					.findViewById(R.id.toptenName2);
			TextView userInfo3 = (TextView) rootView
					.findViewById(R.id.toptenName3);
			TextView userInfo4 = (TextView) rootView
					.findViewById(R.id.toptenName4);
			TextView userInfo5 = (TextView) rootView
					.findViewById(R.id.toptenName5);
			TextView userInfo6 = (TextView) rootView
					.findViewById(R.id.toptenName6);
			TextView userInfo7 = (TextView) rootView
					.findViewById(R.id.toptenName7);
			TextView userInfo8 = (TextView) rootView
					.findViewById(R.id.toptenName8);
			TextView userInfo9 = (TextView) rootView
					.findViewById(R.id.toptenName9);
			TextView userInfo10 = (TextView) rootView
					.findViewById(R.id.toptenName10);
			TextView infoList[] = { userInfo1, userInfo2, userInfo3,
					userInfo4, userInfo5, userInfo6, userInfo7, userInfo8,
					userInfo9, userInfo10 };

			// The loop stops at the shorter of the ten views and the list. With 4 entries, only
			// toptenName1 to toptenName4 get text and the rest keep what they had. First place
			// gets 18sp text and the others 13sp. Every entry must be a UserInfo, or the cast
			// fails.
			for (int i = 0; i < infoList.length && i < list.size(); i++) { // 不足十名时只显示已有的
				if (i == 0) {
					infoList[i].setTextSize(18f);
				} else {
					infoList[i].setTextSize(13f);
				}

				infoList[i].setText(((UserInfo) list.get(i)).getName() + "\n"  // 给控件赋值，设置UI
						+ "\uffe5" + ((UserInfo) list.get(i)).getPoints()); // 得到名字和会员积分

			}

		} else {
			showEmptyState(); // 显示空状态
		}

	}

	/** show_the_rankList * setRankList() **/
	public void setRankList(List data) { // 积分排行[记录销售详情]

		// The list starts with a SaleAchieveAdapter, so stop() runs only once a RankSaleAdapter is
		// present, ending its image work before it is replaced.
		if (rankList.getAdapter() instanceof RankSaleAdapter) {
			((RankSaleAdapter) rankList.getAdapter()).stop(); // 停止旧列表的图片线程
		}
		RankSaleAdapter saleAdapter = new RankSaleAdapter(data,  // 积分排行[记录销售详情]
				getActivity(), rankList);
		rankList.setAdapter(saleAdapter);
		// A null list still gets a new adapter before the empty state is shown.
		if (data == null) {
			showEmptyState();
		}

	}

	
	/** 开始ui创建*重写的方法**/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is kept when the view is recreated, so later calls reuse the same inflated
		// tree, while the setup below still runs every time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_service,
					container, false); // 获取root视图
		}

		contentLayout = (RelativeLayout) rootView // 内容滚动框
				.findViewById(R.id.content_scrollview);

		startLooperThread();// 开启looper线程

		// 加载销售信息
		new InvestQueryBiz(this)
				.execute(
						"http://203.0.113.10:6636/sr/GAME/BOARD/ALL/get.ashx?ap=YOUR_APP_ID&cid="
								+ GlobalVar.rootCategoryId
								+ "&act=accumulation&page=0&pages=100",
						"accumulation");

		bindViews(rootView);

		initImages(); // 初始化屏幕背景
		return rootView;
	}

	
	/**逐步销毁视图信息**/
	@Override
	public void onDestroyView() {
		// rootView is detached here because onCreateView reuses it, and a view that still has a
		// parent cannot be added to a new container.
		if (rankList.getAdapter() instanceof RankSaleAdapter) {
			((RankSaleAdapter) rankList.getAdapter()).stop(); // 结束图片线程
		}
		((ViewGroup) rootView.getParent()).removeView(rootView);
		super.onDestroyView();
	}

}
