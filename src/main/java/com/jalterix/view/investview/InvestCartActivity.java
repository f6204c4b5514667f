/*
 * Lists the user's investment records and flips to a detail pane for a tapped record, fetching the
 * product name and picture in the background. onCreate builds a Handler, looks up views and starts
 * a RecordsBiz load, whose records are bound in showRecords. The worker threads in
 * loadProductDetail and deleteRecord touch no views. Instead they post numbered messages that the
 * Handler turns into view updates or toasts. selectedRecord, product and productBitmap are shared
 * between the click path, those workers and the Handler.
 */
package com.jalterix.view.investview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.adapter.PreAdapter;
import com.jalterix.biz.RecordsBiz;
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
import java.util.List;

public class InvestCartActivity extends Activity{
	
	private ImageButton backButton;
	private TextView priceView;
	private TextView rateView;
	private TextView amountView;
	private TextView titleView;
	private TextView emptyView;
	Bitmap productBitmap;
	ImageView productImage;
	TextView productNameView;
	ListView listView;
	private ScrollView detailView;
	Product product = new Product();
	InvestRecord selectedRecord;
	Handler handler;
	int screenWidth;
	/**
	 * Maps image name to SoftReference<Bitmap>, so cached pictures can be reclaimed under memory
	 * pressure; loadBitmap checks both the entry and its referent.
	 */
	private HashMap bitmapCache = new HashMap();
	
	private Interpolator accelerateInterpolator = new AccelerateInterpolator();
	private Interpolator decelerateInterpolator = new DecelerateInterpolator();
	
	private void initViews(){
		listView = (ListView)findViewById(R.id.pre_list);
		backButton = (ImageButton)findViewById(R.id.btnBackFromInvestment);
		productImage = (ImageView)findViewById(R.id.imgProductPic);
		productNameView = (TextView)findViewById(R.id.txtSeedName);
		titleView = (TextView)findViewById(R.id.realInvestName);
		priceView = (TextView)findViewById(R.id.realInvestAmount);
		rateView = (TextView)findViewById(R.id.realInvestRate);
		amountView = (TextView)findViewById(R.id.realInvestScore);
		emptyView = (TextView)findViewById(R.id.pre_empty);
		detailView = ((ScrollView)findViewById(R.id.investDetailScroll));
		// Screen width in pixels is later the decode target and the minimum image height, giving
		// the product picture a square slot.
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels; 
	}
	
	private void showConfirmDialog(final String message){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.attention).setMessage(message)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// indexOf must be above 0, so the keyword has to appear after the first character.
				// In the delete message the delete keyword starts at index 5, so OK runs
				// deleteRecord. A message starting with the keyword would do nothing.
				if(message.indexOf("撤回投资") > 0){
					ToastUtil.showToast(InvestCartActivity.this, "该功能暂未开放，敬请期待！");
				} else if(message.indexOf("确定删除") > 0){
					deleteRecord();
				}
			}})
		.setNegativeButton("取消", null)
		.create().show();
	}
	
	/**
	 * Tries the memory cache, then a file of the same name in the external cache dir, then a
	 * download. A disk hit is returned without being put into the memory map. Any download or
	 * decode exception returns null.
	 */
	final Bitmap loadBitmap(String imgName) {
		Bitmap bmp = null;
		if(this.bitmapCache.get(imgName) != null &&
				((SoftReference<Bitmap>)this.bitmapCache.get(imgName)).get() != null) {
			bmp = ((SoftReference<Bitmap>)this.bitmapCache.get(imgName)).get();
		} else {
			String imgPath = this.getExternalCacheDir() + "/" + imgName;
			try {
				bmp = BitmapUtil.loadBitmap(imgPath);
				if(bmp != null) {
					return bmp;
				}
			} catch(Exception e) {}
			try {
				String url = "http://203.0.113.1:6601/sr/IMAGE/get.ashx?n=" + imgName;
				byte[] imgBytes = (byte[])HttpUtil.fetchUrl(0, url, null);
				// Decoded sampled toward screenWidth by screenWidth, then kept in memory and
				// written to disk, so later lookups stop at an earlier tier.
				bmp = BitmapUtil.decodeSampledBitmap(imgBytes, screenWidth, screenWidth);
				this.bitmapCache.put(imgName, new SoftReference(bmp));
				BitmapUtil.saveBitmap(bmp, imgPath);
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return bmp;
	}
	
	private void bindListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				InvestCartActivity.this.finish();
			}
		});
	}
	
	private void initHandler() {
		// Created from onCreate, so it runs on the main thread; every view change requested by the
		// workers passes through these codes.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 17:
					// Delete succeeded: flip from the detail pane back to the list, then reload
					// the records.
					toggleView();
					RecordsBiz recordsBiz = new RecordsBiz(InvestCartActivity.this, listView);
					recordsBiz.execute();
					break;
				case 18:
					String error = msg.getData().getString("error");
					ToastUtil.showToast(InvestCartActivity.this, error);
					break;
				case 10:
					productImage.setVisibility(View.VISIBLE);
					productImage.setMinimumHeight(screenWidth);
					// productBitmap was assigned by the worker before it sent 10; it is null if
					// loadBitmap failed.
					productImage.setImageBitmap(productBitmap);
					break;
				case 11:
					ToastUtil.showToast(InvestCartActivity.this, "加载图片失败，请检查网络。");
					break;
				case 12:
					productNameView.setText(product.getName());
					break;
				case 13:
					ToastUtil.showToast(InvestCartActivity.this, "获取产品信息失败，请检查网络。");
					break;
				case 14:
					String message = msg.getData().getString("msg");
					ToastUtil.showToast(InvestCartActivity.this, message);
					break;
				case 15:// 撤回投资成功
					ToastUtil.showToast(InvestCartActivity.this, "撤回投资成功。");
					break;
				case 16:// 撤回投资失败
					ToastUtil.showToast(InvestCartActivity.this, "撤回投资失败，不告诉你原因。");
				default:
					;
				}
			}
		};
	}
	
	final void showRecordDetails(){
		// Fills the record fields synchronously, while the name and picture arrive later from
		// loadProductDetail's worker.
		priceView.setText(selectedRecord.getSaleCount()+"");
		rateView.setText(selectedRecord.getStandardNumber()+"");
		amountView.setText(selectedRecord.getStandardBonus()+"");
		titleView.setText(selectedRecord.getCreateTime());
	}
	
	final void loadProductDetail(){
		// The flip starts on the calling thread before the fetch, so the pane shows at once and
		// fills in through messages 12 and 10.
		this.toggleView();
		new Thread(){
			@Override
			public void run(){
				String url = "http://203.0.113.1:6636/sr/PRODUCT/get.ashx?"+"&pid="+selectedRecord.getPid()+"&ap="+"lcbappi";
				JSONObject json = null;
				String result = null;
				try {
					result = (String)HttpUtil.fetchUrl(1, url, null);
					json = new JSONObject(result);
					boolean success = json.getBoolean("success");
					if (success){
						JSONObject entity = json.getJSONObject("data");
						String img = entity.getString("img2");
						product.setName(entity.getString("name"));
						product.setId(entity.getInt("id"));
						// The name is posted before the picture so it shows without waiting for
						// the image download, which runs on this same worker thread.
						handler.sendEmptyMessage(12);
						if(img != null) {
							productBitmap = loadBitmap(img);
							handler.sendEmptyMessage(10);
						} else {
							handler.sendEmptyMessage(11);
						}
					} else {
						String msg = json.getString("msg");
						Message message = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("msg", msg);
						message.setData(b);
						message.what = 14;
						handler.sendMessage(message);
					}
				} catch(Exception e){
					// Network or JSON errors are only logged; no message is sent.
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	// Flips between the record list and the detail view
	final void toggleView(){
		final View showView;
		final View hideView;
		// A GONE detail pane means the list is showing, so the list turns out and the detail pane
		// turns in; otherwise the reverse.
		if(detailView.getVisibility() == View.GONE){
			hideView = listView;
			showView = detailView;
		}else{
			showView = listView;
			hideView = detailView;
		}
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(hideView,"rotationY",0,90);
		anim1.setDuration(200);
		anim1.setInterpolator(accelerateInterpolator);
		
		final ObjectAnimator anim2 = ObjectAnimator.ofFloat(showView,"rotationY",-90,0);
		anim2.setDuration(500);
		anim2.setInterpolator(decelerateInterpolator);
		
		// The new view is made visible only after the old one is GONE. The old view turns edge-on,
		// 0 to 90 degrees over 200 ms. The new one then turns in from -90 degrees over 500 ms.
		anim1.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation){
				hideView.setVisibility(View.GONE);
				anim2.start();
				showView.setVisibility(View.VISIBLE);
			}
		});
		
		anim1.start();
	}
	
	final void deleteRecord(){
		// Built on the calling thread from device info, the encoded login name and key, and the
		// selected record's game id.
		final String url = "http://203.0.113.1:6636/sr/USER/GAME/"+"delete.ashx?"+PhoneUtil.getDeviceInfo(this)+
				"&ln="+StringUtil.encode(Const.loginName)+"&k="+StringUtil.encode(Const.loginKey)+"&gid="+selectedRecord.getGameId();
		new Thread(){
			@Override
			public void run(){
				try {
					String result = (String)HttpUtil.fetchUrl(1, url, null);
					JSONObject json = new JSONObject(result);
					boolean success = json.getBoolean("success");
					if (success){
						handler.sendEmptyMessage(17);
					} else{
						Message message = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("error", json.getString("msg"));
						message.setData(b);
						message.what = 18;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(14);
				}
			}
		}.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_cart);
		// The Handler exists before any worker can post. Views are looked up before RecordsBiz is
		// handed listView, which would otherwise still be null.
		initHandler();
		initViews();
		bindListeners();
		RecordsBiz recordsBiz = new RecordsBiz(this, listView);
		recordsBiz.execute();
	}
	
	public void showRecords(ListView listView, final List<InvestRecord> list){
		// An empty list shows the placeholder, hides the list, and makes the placeholder open
		// ShopActivity with target 1 and close this screen. The adapter is still set below in both
		// cases.
		if(list.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
			emptyView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(InvestCartActivity.this, ShopActivity.class);
					intent.putExtra("target", 1);
					startActivity(intent);
					InvestCartActivity.this.finish();
				}
			});
		}
		listView.setAdapter(new PreAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Set first because both detail methods read it, and loadProductDetail's worker
				// reads its pid when it runs.
				selectedRecord = list.get(position);
				loadProductDetail();
				showRecordDetails();
			}
		});
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		// Flips views by hand. The delete button only opens the confirmation dialog, so
		// deleteRecord runs solely from its OK button.
		case R.id.button1:
			toggleView();
			break;
		case R.id.btnDeleteInvest:
			this.showConfirmDialog("会猪九族，确定删除吗？");
			break;
		}
	}
}
