/*
 * Shows one investment record passed in the "record" extra, loads its product name and image in
 * the background, and lets the user delete the record. `onCreate` creates the handler, the
 * executor and the views before reading the record and filling the text fields. The worker tasks
 * never touch views. They store results in fields such as `product` and `productImage`, then post
 * integer codes to `RecordHandler`, which updates the UI on the main thread. A successful delete
 * sets result 50 and finishes, which makes the calling fragment reload its list.
 */
package com.jalterix.view.investview;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.InvestRecord;
import com.jalterix.entity.Product;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.util.ToastUtil;

import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordOperateActivity extends Activity {

	/**
	 * Read from the intent extras in `loadRecord`. `updateViews` and both network tasks read its
	 * fields.
	 */
	InvestRecord record;

	/**
	 * Filled on a worker thread by `LoadProductTask`. The handler reads the name only after
	 * receiving code 12.
	 */
	Product product = new Product();

	ImageView productImageView;

	TextView productNameView;

	/**
	 * 记录生成时间
	 ***/
	private TextView createTimeView;

	// 投资状态
	private TextView statusView;

	// 投资期限
	private TextView dateView;

	private TextView gameIdView;

	private TextView amountView;

	private TextView rateView;

	private TextView profitView;

	/**
	 * A pool of five threads, created in `onCreate` before `loadRecord` submits the first task.
	 */
	private ExecutorService executor;

	/**
	 * Maps an image token to a `SoftReference` of its `Bitmap`, so the garbage collector can
	 * reclaim the bitmaps under memory pressure. A cleared reference falls through to the disk and
	 * network lookup.
	 */
	private HashMap imageCache = new HashMap();

	private LinearLayout cancelLayout;

	private LinearLayout deleteLayout;

	/**
	 * Written by the worker thread before it posts code 10. The handler then displays it.
	 */
	Bitmap productImage;

	/**
	 * Used both as the width and height bound for decoding and as the image view's minimum height.
	 */
	int screenWidth;

	Handler handler;

	/**
	 * 图片加载：先查内存缓存，再查本地缓存文件，最后从网络下载
	 */
	final Bitmap loadImage(String token) {
		Bitmap bitmap = null;

		// A memory hit needs both a map entry and a referent that has not been cleared.
		if (imageCache.get(token) != null && ((SoftReference) imageCache.get(token)).get() != null)
			bitmap = (Bitmap) ((SoftReference) imageCache.get(token)).get();
		else {

			// The disk cache file is named by the token. For example, token "p1" maps to the file
			// p1 in the external cache directory. Read failures are swallowed and leave `bitmap`
			// null.
			String filePath = this.getExternalCacheDir() + "/" + token;
			try {
				bitmap = BitmapUtil.loadBitmap(filePath);
			} catch (Exception e) {
			}

			if (bitmap != null)
				return bitmap;
			try {
				// Fetch mode 0 yields raw bytes. These are decoded to fit within a screenWidth ×
				// screenWidth box, then stored in memory and on disk. Any failure returns null.
				byte[] bytes = (byte[]) HttpUtil.fetchUrl(0, "http://203.0.113.10:6601/sr/IMAGE/get.ashx?n=" + token, null);
				bitmap = BitmapUtil.decodeSampledBitmap(bytes, this.screenWidth, this.screenWidth);
				imageCache.put(token, new SoftReference<Bitmap>(bitmap));
				BitmapUtil.saveBitmap(bitmap, filePath);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}

	private void initHandler() {
		handler = new RecordHandler(this);
	}

	private void initViews() {
		cancelLayout = (LinearLayout) this.findViewById(R.id.cancel_layout);
		deleteLayout = (LinearLayout) this.findViewById(R.id.delete_layout);
		productImageView = (ImageView) this.findViewById(R.id.product_image);
		productNameView = (TextView) this.findViewById(R.id.product_name);

		createTimeView = (TextView) this.findViewById(R.id.date);
		statusView = (TextView) this.findViewById(R.id.status);
		gameIdView = (TextView) this.findViewById(R.id.invest_value);
		amountView = (TextView) this.findViewById(R.id.amount);
		rateView = (TextView) this.findViewById(R.id.rate);
		profitView = (TextView) this.findViewById(R.id.profit);
		dateView = (TextView) this.findViewById(R.id.record_date);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This must be set before `loadRecord` starts the product task, because `loadImage` reads
		// `screenWidth`. `onCreate` keeps that order.
		screenWidth = dm.widthPixels;

		ActionBar actionBar = this.getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void loadRecord() {
		Bundle bundle = this.getIntent().getExtras();

		try {
			// If reading the extra fails, only a toast is shown and the product task is still
			// submitted.
			record = (InvestRecord) bundle.getSerializable("record");
		} catch (Exception e) {
			ToastUtil.showToast(this, "参数错误！");
		}

		executor.execute(new LoadProductTask(this));
	}

	final void deleteInvest() {
		// The URL carries device info, the URL-encoded login name and key from `Const`, and the
		// record's game id.
		String url = "http://203.0.113.10:6636/sr/USER/GAME/delete.ashx?" + PhoneUtil.getDeviceInfo(this) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey) + "&gid=" + record.getGameId();

		executor.execute(new DeleteTask(this, url));
	}

	public void onBackPressed() {
		finish();
	}

	private void showConfirmDialog(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_alert).setMessage(message);

		// The listener receives the message text and picks the action by matching substrings in
		// it.
		builder.setPositiveButton("确定", new ConfirmListener(this, message));
		// A null listener means the negative button just dismisses the dialog.
		builder.setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void updateViews() {
		amountView.setText(record.getSaleCount() + "");
		gameIdView.setText(record.getStandardNumber() + "");
		// State 0 hides both action rows. State 1 keeps only cancel, and state 2 keeps only
		// delete. Any other state leaves both rows visible.
		switch (record.getGameState()) {
		case 0:
			statusView.setText("准备开始");
			cancelLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
			break;

		case 1:
			statusView.setText("正在进行");
			deleteLayout.setVisibility(View.GONE);
			break;
		case 2:
			statusView.setText("已经结束");
			cancelLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		createTimeView.setText(record.getCreateTime());
		dateView.setText(record.getGameStopTime());
		rateView.setText(record.getStandardBonus() + "");
		profitView.setText(record.getBonus() + "");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;

		// An item whose title matches this string is treated as a back press. All other items are
		// matched by id, and an unknown id returns false.
		if ("礼财宝".equals(item.getTitle())) {
			this.onBackPressed();
		} else {
			switch (item.getItemId()) {
			case R.id.action_back:
				onBackPressed();
				break;
			default:
				retVal = false;
				break;
			}
		}
		return retVal;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record);

		initHandler();

		executor = Executors.newFixedThreadPool(5);

		initViews();

		loadRecord();

		// The text fields come only from the record, so they are filled at once. The product name
		// and image arrive later through the handler.
		updateViews();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar, menu);
		return true;
	}

	/**
	 * Both buttons only open a confirmation dialog. The action runs from `ConfirmListener`.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			showConfirmDialog("确定撤回投资？");
			break;
		case R.id.delete_btn:
			showConfirmDialog("确定删除吗？");
			break;
		}
	}

	static class RecordHandler extends Handler {
		final RecordOperateActivity activity;

		RecordHandler(RecordOperateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Code 10 shows the image and 12 shows the product name. Code 17 reports a successful
			// delete, sets result 50 and closes. Code 18 shows the server's message from the
			// "error" entry in the bundle. The other codes show fixed toasts.
			switch (msg.what) {
			case 10: {
				this.activity.productImageView.setVisibility(View.VISIBLE);

				this.activity.productImageView.setMinimumHeight(this.activity.screenWidth);
				this.activity.productImageView.setImageBitmap(this.activity.productImage);
			}
				break;
			case 12:
				this.activity.productNameView.setText(this.activity.product.getName());
				break;
			case 11:
				ToastUtil.showToast(this.activity, "加载图片失败，请检查网络。");
				break;
			case 13:
				ToastUtil.showToast(this.activity, "获取产品信息失败，请检查网络。");
				break;
			case 14:
				ToastUtil.showToast(this.activity, "网络连接或参数错误，请重试。");
				break;
			case 17:
				ToastUtil.showToast(this.activity, "删除投资成功。");
				this.activity.setResult(50);
				this.activity.finish();
				break;
			case 15:
				ToastUtil.showToast(this.activity, "撤回投资成功。");
				break;
			case 16:
				ToastUtil.showToast(this.activity, "撤回投资失败，不告诉你原因。");
				break;
			case 18:
				Bundle bundle = msg.getData();
				String error = bundle.getString("error");
				ToastUtil.showToast(this.activity, error);
				break;
			}
		}
	}

	/***
	 * 获取产品信息
	 * 
	 ***/
	static class LoadProductTask implements Runnable {
		final RecordOperateActivity activity;

		LoadProductTask(RecordOperateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The product is looked up by the record's product id.
			String url = "http://203.0.113.10:6636/sr/PRODUCT/get.ashx?ap=YOUR_APP_ID&pid=" + this.activity.record.getPid();

			try {
				String result = (String) HttpUtil.fetchUrl(1, url, null);

				JSONObject json = new JSONObject(result);

				boolean success = json.getBoolean("success");

				if (success) {

					JSONObject data = json.getJSONObject("data");

					String img = data.getString("img2");

					this.activity.product.setName(data.getString("name"));

					this.activity.product.setId(data.getInt("id"));

					// The name is posted before the image download starts, so it appears while the
					// image is still loading.
					this.activity.handler.sendEmptyMessage(12);

					if (img != null) {

						this.activity.productImage = this.activity.loadImage(img);

						this.activity.handler.sendEmptyMessage(10);

					} else
						this.activity.handler.sendEmptyMessage(11);

				} else
					this.activity.handler.sendEmptyMessage(14);

			} catch (Exception e) {

				// Any fetch or JSON failure is only logged, and no message reaches the handler.
				e.printStackTrace();

			}
		}
	}

	static class ConfirmListener implements DialogInterface.OnClickListener {
		final RecordOperateActivity activity;
		final String message;

		ConfirmListener(RecordOperateActivity activity, String message) {
			this.activity = activity;
			this.message = message;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// For "确定撤回投资？" the phrase "撤回投资" sits at index 2, so `> 0` holds and only an
			// unavailable-feature toast appears. For "确定删除吗？" the phrase "确定删除" sits at index 0,
			// so `>= 0` triggers the delete.
			if (this.message.indexOf("撤回投资") > 0) {
				ToastUtil.showToast(this.activity, "该功能暂未开放，敬请期待！");
			} else {
				if (this.message.indexOf("确定删除") >= 0) {
					this.activity.deleteInvest();
				}
			}
		}
	}

	static class DeleteTask implements Runnable {
		final RecordOperateActivity activity;
		final String url;

		DeleteTask(RecordOperateActivity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		@Override
		public void run() {

			try {
				String result = (String) HttpUtil.fetchUrl(1, this.url, null);

				JSONObject json = new JSONObject(result);
				// On success the handler gets code 17. Otherwise the server's "msg" text is
				// forwarded with code 18.
				if (json.getBoolean("success")) {
					this.activity.handler.sendEmptyMessage(17);
				} else {
					// `obtainMessage` takes a message bound to this handler from the shared
					// message pool.
					Message message = activity.handler.obtainMessage();

					Bundle b = new Bundle();

					b.putString("error", json.getString("msg"));

					message.setData(b);

					message.what = 18;

					activity.handler.sendMessage(message);
				}
			} catch (Exception e) {
				/*** 失败 ***/
				activity.handler.sendEmptyMessage(14);
			}
		}
	}
}
