package com.jalterix.view.investview;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordOperateActivity extends Activity {

	InvestRecord record;

	Product product = new Product();

	ImageView productImageView;

	TextView productNameView;

	/**
	 * 记录生成时间
	 ***/
	private TextView titleView;

	// 投资状态
	private TextView statusView;

	// 投资期限
	private TextView dateView;

	private TextView gameIdView;

	private TextView amountView;

	private TextView rateView;

	private TextView profitView;

	private ExecutorService executor;

	private HashMap imageCache = new HashMap();

	private LinearLayout cancelLayout;

	private LinearLayout deleteLayout;

	Bitmap productImage;

	int screenWidth;

	Handler handler;

	/**
	 * 图片加载：先查内存缓存，再查本地缓存文件，最后从网络下载
	 */
	final Bitmap loadImage(String token) {
		Bitmap bitmap = null;

		if (imageCache.get(token) != null && ((SoftReference) imageCache.get(token)).get() != null)
			bitmap = (Bitmap) ((SoftReference) imageCache.get(token)).get();
		else {

			String filePath = this.getExternalCacheDir() + "/" + token;
			try {
				bitmap = BitmapUtil.loadBitmap(filePath);
			} catch (Exception e) {
			}

			if (bitmap != null)
				return bitmap;
			try {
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
		handler = new RecordOperateActivity$1(this);
	}

	private void initViews() {
		cancelLayout = (LinearLayout) this.findViewById(R.id.cancel_layout);
		deleteLayout = (LinearLayout) this.findViewById(R.id.delete_layout);
		productImageView = (ImageView) this.findViewById(R.id.product_image);
		productNameView = (TextView) this.findViewById(R.id.product_name);

		titleView = (TextView) this.findViewById(R.id.date);
		statusView = (TextView) this.findViewById(R.id.status);
		gameIdView = (TextView) this.findViewById(R.id.invest_value);
		amountView = (TextView) this.findViewById(R.id.amount);
		rateView = (TextView) this.findViewById(R.id.rate);
		profitView = (TextView) this.findViewById(R.id.profit);
		dateView = (TextView) this.findViewById(R.id.record_date);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		ActionBar actionBar = this.getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void loadRecord() {
		Bundle bundle = this.getIntent().getExtras();

		try {
			record = (InvestRecord) bundle.getSerializable("record");
		} catch (Exception e) {
			ToastUtil.showToast(this, "参数错误！");
		}

		executor.execute(new RecordOperateActivity$2(this));
	}

	final void deleteInvest() {
		String url = "http://203.0.113.10:6636/sr/USER/GAME/delete.ashx?" + PhoneUtil.getDeviceInfo(this) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey) + "&gid=" + record.getGameId();

		executor.execute(new RecordOperateActivity$5(this, url));
	}

	public void onBackPressed() {
		finish();
	}

	private void showConfirmDialog(final String relatedProductDisplayName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_alert).setMessage(relatedProductDisplayName);

		builder.setPositiveButton("确定", new RecordOperateActivity$3(this, relatedProductDisplayName));
		builder.setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void updateViews() {
		amountView.setText(record.getSaleCount() + "");
		gameIdView.setText(record.getStandardNumber() + "");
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
		titleView.setText(record.getCreateTime());
		dateView.setText(record.getGameStopTime());
		rateView.setText(record.getStandardBonus() + "");
		profitView.setText(record.getBonus() + "");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;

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

		updateViews();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar, menu);
		return true;
	}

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

}
