/*
 * Shows the member "mine" screen: it fetches the signed-in user's account and avatar from the
 * server on worker threads and routes navigation buttons to other screens. Each worker thread
 * posts its result to a main-thread Handler, which stores the account and draws the avatar. The
 * fetch runs from both onCreateView and onStart, but only while Const.isLogin is true. The
 * inflated view is kept across view recreation, so findViews, initHandler and bindListeners run
 * again against the same view each time.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.activity.QQShareActivity;
import com.jalterix.activity.ContactActivity;
import com.jalterix.entity.Account;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.CheckState;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.investview.InvestHistoryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment
{
	/**
	 * Set in onCreateView and used as the Context by every click listener and the handler's
	 * toasts.
	 */
	Activity activity;
	private SharedPreferences sp;
	Account account;
	/**
	 * Built on the main thread in initHandler, so handleMessage runs there and may touch views
	 * while worker threads only post messages to it.
	 */
	Handler mhandler;
	private View rootView;
	
	private ImageView mIvAvatar;
	private Button mBtnShop;
	private Button mBtnAddress;
	private Button mBtnContact;
	private Button mBtnInvestHistory;
	private Button mBtnOrder;
	private Button mBtnOption;
	private ImageView qqShareImage;
	private Button detailedAccountButton;

	private ImageView mIvAvatarOverlay;
	/**
	 * Written by the avatar worker thread and read by the handler on message 3, which only fires
	 * after the assignment.
	 */
	Bitmap mBitmap;
	/**
	 * Refreshes the account each time the fragment starts. On first display this runs after
	 * onCreateView, which has already started one fetch.
	 */
	@Override
	public void onStart() {
		if (Const.isLogin) {
			loadUserInfo();
		}
		super.onStart();
	}
	

	@Override
	public View onCreateView(	LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		
		// The inflated layout is reused when the view is rebuilt, so state held in its widgets
		// survives.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.activity_mine,container, false);

		activity=getActivity();
		sp =activity.getSharedPreferences("data", Activity.MODE_PRIVATE);
		
		findViews();
		// Must run before loadUserInfo, because the worker thread sends its result through
		// mhandler.
		initHandler();
		if (Const.isLogin) {
			loadUserInfo();

		}
		bindListeners();
		

		return rootView;
	}

	/**
	 * The cached rootView is detached from its container here because a view that still has a
	 * parent cannot be added to another one, which the next onCreateView would do by returning it.
	 */
	@Override
	public void onDestroyView()
	{
		((ViewGroup) rootView.getParent()).removeView(rootView);
		super.onDestroyView();
	}

	

	private void initHandler() {
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(activity, "错误，请检查网络！", Toast.LENGTH_SHORT)
							.show();
					break;
				// Message from loadUserInfo: its bundle carries the Serializable Account and the
				// avatar name, which starts the image download.
				case 1001:
					account = (Account) msg.getData().getSerializable("account");
					String avatarName = msg.getData().getString("avatar");
					if (avatarName != null) {
						loadAvatar(avatarName);
					}
					Log.i("info", "userAccount = " + account);
					break;
				case 0:
					logout();
					break;
				// Message from loadAvatar, sent only after mBitmap holds the decoded image.
				case 3:
					mIvAvatarOverlay.setImageBitmap(mBitmap);
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * Downloads the named image on a new thread, decodes it at the requested 90 by 90 size, shows
	 * it through message 3 and stores it in GlobalVar. Any failure is swallowed, so the previous
	 * image stays.
	 */
	final void loadAvatar(final String name) {

		new Thread() {
			public void run() {
				String actionUrl = "http://203.0.113.10:6636/sr/getimage.ashx?n="
						+ name;
				try {
					// With mode 0 the result is cast to byte[], whereas the mode 1 call in
					// loadUserInfo is cast to String.
					byte[] bytes = (byte[]) HttpUtil.fetchUrl(0, actionUrl,
							null);
					mBitmap = BitmapUtil.decodeSampledBitmap(bytes, 90, 90);
					mhandler.sendEmptyMessage(3);
					// The bitmap is assigned before the loaded flag is set, so any reader that
					// sees the flag also finds the bitmap.
					GlobalVar.avatarBitmap = mBitmap;
					GlobalVar.avatarBitmapLoaded = true;
				} catch (Exception e) {
				}
			};
		}.start();
	};

	/**
	 * Requests user info with the device info and the encoded login name and key, then parses
	 * data.account into an Account. If any expected JSON key is missing, the JSONException is only
	 * printed and no message reaches the handler.
	 */
	private void loadUserInfo() {
		new Thread() {
			public void run() {

				String actionUrl = "http://203.0.113.10:6636/sr/USER/INFO/get.ashx?"
						+ PhoneUtil.getDeviceInfo(getActivity())
						+ "&ln="
						+ StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
				String result = (String) HttpUtil.fetchUrl(1, actionUrl, null);
				try {
					JSONObject object = new JSONObject(result);
					JSONObject dataObject = object.getJSONObject("data");
					JSONObject accountObject = dataObject
							.getJSONObject("account");
					// The five doubles are read in the order the Account constructor takes them.
					// getDouble throws if a key is absent.
					account = new Account(accountObject.getDouble("game"),
							accountObject.getDouble("gamefull"),
							accountObject.getDouble("voucher"),
							accountObject.getDouble("points"),
							accountObject.getDouble("pointsyields"));
					Log.i("info", "userAccount=" + account);
					Message msg = mhandler.obtainMessage();
					Bundle bd = new Bundle();
					bd.putSerializable("account", account);
					// getString throws when the response has no avatar, which skips the message
					// entirely, even though the account already parsed.
					bd.putString("avatar", dataObject.getString("avatar"));
					msg.setData(bd);
					msg.what = 1001;
					mhandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Most buttons check Const.isLogin when tapped, not at bind time, so a login made later takes
	 * effect without rebinding. Contact, options, QQ share and account detail open without that
	 * check.
	 */
	private void bindListeners() {
		mIvAvatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Const.isLogin) {
					Intent intent = new Intent(activity, ShopUserInfoActivity.class);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, SignInActivity.class);
					intent.putExtra("idea", 997);
					activity.startActivity(intent);
				}
			}
		});
		mBtnShop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Const.isLogin) {
					startActivity(new Intent(getActivity(), ShopUserInfoActivity.class));
					
				} else {
					Intent intent = new Intent(activity, SignInActivity.class);
					activity.startActivity(intent);
					
				}
			}
		});
		mBtnAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Const.isLogin) {
					startActivity(new Intent(getActivity(), PersonAddress.class));
					
				} else {
					Intent intent = new Intent(activity, SignInActivity.class);
					activity.startActivity(intent);
					
				}
			}
		});
		mBtnContact.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ContactActivity.class);
				startActivity(intent);
			}
		});
		mBtnOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, OptionActivity.class);
				activity.startActivity(intent);
			}
		});
		mBtnOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Const.isLogin) {
					Intent intent = new Intent(activity, OrderListActivity.class);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, SignInActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		mBtnInvestHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Const.isLogin) {
					Intent intent = new Intent(activity, InvestHistoryActivity.class);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, SignInActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		qqShareImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent qqShare = new Intent(activity, QQShareActivity.class);
				activity.startActivity(qqShare);
			}
		});
		detailedAccountButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AccountActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads from rootView, so it must run after inflation in onCreateView.
	 */
	private void findViews() {
		mIvAvatar = (ImageView) rootView.findViewById(R.id.iv_view_mine_avatar);
		mBtnShop = (Button) rootView.findViewById(R.id.btn_mine_shop);
		mBtnAddress = (Button) rootView.findViewById(R.id.btn_mine_address);
		mBtnContact = (Button) rootView.findViewById(R.id.btn_mine_contact);
		mBtnOption = (Button) rootView.findViewById(R.id.btn_mine_option);
		mBtnOrder = (Button) rootView.findViewById(R.id.btn_mine_order);
		mBtnInvestHistory = (Button) rootView.findViewById(R.id.btn_invest_history);
		qqShareImage  = (ImageView) rootView.findViewById(R.id.imageview_qq_share);
		detailedAccountButton = (Button) rootView.findViewById(R.id.button_mine_detailed_account);
		// same view as mIvAvatar; the downloaded avatar is drawn into it
		mIvAvatarOverlay = (ImageView) rootView.findViewById(R.id.iv_view_mine_avatar);
	}

	
	/**
	 * Runs when the handler receives message 0. It clears the login globals, opens sign-in and
	 * then closes every activity registered in CloseActivityUtil.
	 */
	final void logout() {
		CheckState.stop(activity.getApplicationContext());
		Const.isLogin = false;
		Const.loginKey = "";
		Const.loginName = "";
		account = null;
		Intent intent = new Intent(activity, SignInActivity.class);
		activity.startActivity(intent);
		CloseActivityUtil.closeAll();
	}

	
}
