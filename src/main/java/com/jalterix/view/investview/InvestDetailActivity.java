/*
 * Shows the detail screen for the product passed in the starting intent, and lets a signed-in user
 * confirm an investment paid from a gift balance. fetchJson runs each HTTP request on a thread
 * pool and posts the JSON reply to a main-thread Handler under a what code: 1 for the invest data,
 * 7 for the invest request, 9 for the user account and 5 for a failure. The Handler parses each
 * reply into the shared state (investInfo, giftBalance, giftTotal), and bindDetails then fills the
 * views and the count and profit pickers from that state. The click handlers open the share panel,
 * the slide menu, the trial dialog or other screens, and send the invest request once the
 * confirmation dialog is accepted. onCreate must create the Handler before it starts either
 * request.
 */
package com.jalterix.view.investview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.biz.BigPicBiz;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.InvestInfo;
import com.jalterix.entity.Product;
import com.jalterix.service.DBHandler;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.QQShare;
import com.jalterix.util.StringUtil;
import com.jalterix.util.ToastUtil;
import com.jalterix.util.WeiXinUtil;
import com.jalterix.view.memberview.InvestInfoActivity;
import com.jalterix.view.memberview.SignInActivity;
import com.jalterix.view.shopview.GoodsDetailActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The HandlerLeak lint suppression covers the anonymous Handler created in initHandler.
 */
@SuppressLint("HandlerLeak")
public class InvestDetailActivity extends Activity {
    /**
     * Screen width in pixels, read in findViews and used as the off-screen offset for the slide
     * menu animations.
     */
    int screenWidth;
    private int screenHeight;
    SharedPreferences preferences;
    Handler handler;
    private TextView priceText;
    private TextView nameText;
    private TextView profitText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView periodText;
    private TextView maxAmountText;
    private TextView dailyLimitText;
    private TextView totalText;
    private TextView minAmountText;
    private TextView descriptionText;
    private TextView returnRateText;
    NumberPicker investPicker;
    NumberPicker profitPicker;
    /**
     * Stays null until the first code-1 reply is parsed. The share button, the trial dialog and
     * confirmInvest test it before use, while bindDetails and the invest URL assume it is set.
     */
    InvestInfo investInfo;
    private ImageButton backButton;
    private TextView infoButton;
    private TextView signInButton;
    private Button investButton;
    private ImageView shareIcon;
    private ImageView wechatFriendButton;
    private ImageView wechatMomentsButton;
    private ImageView shareQQButton;
    private ImageView galleryButton;
    private TextView applyButton;
    /**
     * Both gift fields are filled from the account JSON in parseGiftAccount. A total of 0 makes
     * confirmInvest offer the apply prompt instead of an invest confirmation.
     */
    private int giftTotal;
    private int giftBalance;
    private TextView giftCountText;
    private TextView rateText;
    private TextView limitText;
    private ImageView closeMenuButton;
    private ImageView menuButton;
    private ViewPager viewPager;
    private String productName;
    private DBHandler dbHandler;
    /**
     * Starts INVISIBLE and is slid in by the share icon and out by the invest button.
     */
    RelativeLayout sharePanel;
    RelativeLayout slideMenu;
    /**
     * Runs every fetchJson request off the main thread; results return only as handler messages.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(20);
    Product product;
    /**
     * Last count picked in either the screen picker or the trial dialog picker; both listeners
     * overwrite it.
     */
    int selectedCount = 0;

    // Estimated profit for the given count, computed in three tiers
    private double calculateProfit(int count) {
        if (investInfo == null) {
            Toast.makeText(getApplicationContext(), "等待数据", Toast.LENGTH_SHORT).show();
            return 0;
        }
        int totalCount = investInfo.getTargetsNumber();
        int period = investInfo.getStandardNumber();
        int cycle = investInfo.getSharesNumber();
        double total = investInfo.getBaseValue();
        double amount = investInfo.getAfterSaleValue();
        double remain = investInfo.getStandardValue();
        // Tiers are tested in order, so the standard number is checked first. With a base value of
        // 100, a target of 10, 4 shares, a standard of 5 and a count of 2, the result is
        // round(100*2*2/10/4) = 10, so this tier grows with the square of the count.
        if (count < period) {
            return Math.round(total * count * count / totalCount / cycle);
        } else if (count >= period && count < totalCount) {
            // This tier is linear: a count of 6 with a standard value of 20 and 4 shares gives
            // round(6*20/4) = 30.
            return Math.round(count * remain / cycle);
        } else {
            // Counts at or above the target number use the after-sale value, and so does the
            // picker maximum unless it lies below the standard number. A count of 10 with a value
            // of 8 and 4 shares gives 20.
            return Math.round(count * amount / cycle);
        }
    }

    /**
     * Queues the URL on the executor. When HttpUtil.fetchUrl returns a non-null string, it is
     * posted to handler under the key json with the caller's what code. A null reply posts
     * nothing, and any exception posts code 5, which shows the network error dialog. Callers read
     * results only from the handler message.
     */
    final String fetchJson(final String url, final int what) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = (String) HttpUtil.fetchUrl(1, url, null);
                    if (result != null) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("json", result);
                        msg.what = what;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(5);
                }
            }
        });
        return null;
    }

    /**
     * Requests the product's invest data by product id. The reply arrives as code 1, which parses
     * investInfo and binds the screen.
     */
    private void loadSaleCount() {
        String url = "http://203.0.113.1:6636/sr/GAME/get.ashx?ap=lcbappi&pid=" + String.valueOf(product.getId());
        Log.i("saleCount", "url=" + url);
        fetchJson(url, 1);
    }

    /**
     * Handles the code-7 reply to the invest request. On success it opens the confirmation screen
     * with request code 100; if the success flag is false it shows the server's msg; unparseable
     * JSON shows a parameter error toast.
     */
    private void handleInvestResult(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.getBoolean("success")) {
                Intent intent = new Intent(this, SureInvestActivity.class);
                intent.putExtra("do", "invest");
                startActivityForResult(intent, 100);
            } else {
                ToastUtil.showToast(this, jsonObj.getString("msg"));
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "参数不正确。");
        }
    }

    /**
     * Requests the user's account, sending the device info and the login name and key from Const.
     * The reply arrives as code 9 and refreshes the gift fields.
     */
    private void loadUserInfo() {
        String url = "http://203.0.113.1:6636/sr/USER/INFO/get.ashx?" + PhoneUtil.getDeviceInfo(getApplication())
                + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
        fetchJson(url, 9);
    }

    /**
     * Sets giftBalance to 0 first, so a failed or rejected reply leaves no stale balance, while
     * giftTotal keeps its last value. On success, both fields are read from data.account.
     */
    final void parseGiftAccount(String json) {
        giftBalance = 0;
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.getBoolean("success")) {
                JSONObject accountJSON = jsonObj.getJSONObject("data").getJSONObject("account");
                giftBalance = accountJSON.getInt("game");
                giftTotal = accountJSON.getInt("gamefull");
            } else {
                ToastUtil.showToast(this, "未登录！");
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "获取礼多宝出错。");
        }
    }

    /**
     * Must run before any fetchJson call, because the worker threads read handler when they
     * finish. The Handler is built on the main thread in onCreate, so each case runs on the UI
     * thread and may touch views. Its messages are handled only after onCreate returns, by which
     * point findViews has run.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes 1, 7 and 9 match the what values passed to fetchJson; 5 is the failure
                // code sent from the worker's catch block.
                switch (msg.what) {
                    case 1:
                        String result = msg.getData().getString("json");
                        Log.i("info", result);
                        investInfo = ResponseParserBiz.parseInvestInfo(result);
                        bindDetails();
                        break;
                    case 5:
                        showConfirmDialog("网络连接错误，请检查您的网络！");
                        break;
                    case 7:
                        String investData = msg.getData().getString("json");
                        handleInvestResult(investData);
                        break;
                    case 9:
                        String accountJson = msg.getData().getString("json");
                        parseGiftAccount(accountJson);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The OK action depends on text inside the message. The apply prompt opens the apply screen
     * with request code 255, and the balance confirmation sends the invest request. Any other
     * message, such as the network error or the low-balance notice, only closes the dialog.
     */
    final void showConfirmDialog(final String message) {
        new AlertDialog.Builder(InvestDetailActivity.this)
                .setIcon(R.drawable.app_icon).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // indexOf must be greater than 0, so a marker counts only when it appears
                        // after the first character, as it does in both prompts built by
                        // confirmInvest.
                        if (message.indexOf("前往申请" ) > 0) {
                            Intent intent = new Intent(InvestDetailActivity.this, InvestInfoActivity.class);
                            intent.putExtra("idea", "apply for investing");
                            startActivityForResult(intent, 255);
                        } else if (message.indexOf("投资后将剩余") > 0) {
                            // Refreshes the device fields in Const before they are added to the
                            // invest URL.
                            Const.deviceModel = PhoneUtil.getModel();
                            Const.deviceId = PhoneUtil.getDeviceId(getApplicationContext());
                            Const.osVersion = PhoneUtil.getOsVersion();
                            // Unlike loadUserInfo, this request takes the phone number and login
                            // key from the data preferences, and the id from investInfo. The reply
                            // comes back as code 7.
                            String url = "http://203.0.113.1:6636/sr/USER/GAME/add.ashx?t="
                                    + StringUtil.encode(preferences.getString("tel", ""))
                                    + "&k="
                                    + StringUtil.encode(preferences.getString("loginkey", ""))
                                    + "&gid="
                                    + investInfo.getId()
                                    + "&ap=lcbappa"
                                    + "&imei="
                                    + Const.deviceId
                                    + "&dv="
                                    + Const.deviceModel
                                    + "&io=Android&vr="
                                    + Const.osVersion;
                            fetchJson(url, 7);
                        }
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Fills the screen from investInfo and product after the code-1 reply. Every step sits in one
     * try block, so an exception at any line, such as a time string with no space, skips all later
     * binding, including the picker setup.
     */
    final void bindDetails() {
        try {
            new BigPicBiz(this, viewPager, product).loadPics();
            int gift = (int) investInfo.getInvestment();
            giftCountText.setText("" + gift);
            profitText.setText("" + investInfo.getSharesNumber());
            priceText.setText(product.getPrice() + "元");
            nameText.setText(productName);
            // Each time string is cut at its first space to keep only the date part; a string
            // without a space makes substring throw.
            String startDate = investInfo.getStartTime().substring(
                    0, investInfo.getStartTime().indexOf(" "));
            String endDate = investInfo.getEndTime().substring(
                    0, investInfo.getEndTime().indexOf(" "));
            String startSaleDate = investInfo.getGameStartTime().substring(
                    0, investInfo.getGameStartTime().indexOf(" "));
            String endSaleDate = investInfo.getGameStopTime().substring(
                    0, investInfo.getGameStopTime().indexOf(" "));
            startDateText.setText(startDate + "~" + endDate);
            endDateText.setText(startSaleDate + "~" + endSaleDate);
            maxAmountText.setText("" + investInfo.getStandardNumber());
            dailyLimitText.setText("" + investInfo.getTargetsNumber());
            totalText.setText("" + investInfo.getStandardBonus());
            periodText.setText("" + investInfo.getBonus());

            returnRateText.setText("" + investInfo.getSold());
            limitText.setText("" + product.getShortDesc());
            rateText.setText("" + product.getName());
            // Joinable takes precedence over running. When neither holds, the sale count views
            // keep their layout defaults.
            if (investInfo.isJoinable()) {
                TextView saleText = (TextView) findViewById(R.id.cmp_text);
                saleText.setTextColor(Color.RED);
                returnRateText.setTextColor(Color.RED);
            } else if (investInfo.isRunning()) {
                TextView featured = (TextView) findViewById(R.id.cmp_text_remain);
                featured.setVisibility(View.VISIBLE);
                featured.setTextColor(Color.RED);
                minAmountText.setVisibility(View.VISIBLE);
                minAmountText.setText("" + investInfo.getSaleCount());
                minAmountText.setTextColor(Color.RED);
            }
            descriptionText.setText(investInfo.getGameRule());

            // The count picker spans 0 to the target number. The profit picker's maximum is the
            // profit at that count plus 1, so the value for the top count fits in range.
            investPicker.setMinValue(0);
            investPicker.setMaxValue(investInfo.getTargetsNumber());
            profitPicker.setMinValue(0);
            profitPicker.setMaxValue((int) (calculateProfit(investInfo.getTargetsNumber()) + 1));
            investPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal) {
                    // Reads the picker itself, which already holds newVal at this point.
                    // NumberPicker clamps setValue to the range set above.
                    selectedCount = investPicker.getValue();
                    profitPicker.setValue((int) calculateProfit(selectedCount));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches every click handler. It reads product and the view fields, so onCreate calls it
     * after findViews.
     */
    private void bindClickListeners() {
        // The cache path is built once from the product id and passed to both share calls.
        final String cachePath = getApplication().getExternalCacheDir() + "/" + product.getId();
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel becomes visible and then slides up from its own height to its resting
                // place over 500 ms.
                sharePanel.setVisibility(View.VISIBLE);
                Animation animation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                        0, Animation.ABSOLUTE, sharePanel.getHeight(),
                        Animation.ABSOLUTE, 0);
                animation.setDuration(500);
                sharePanel.startAnimation(animation);
            }
        });
        // The two share buttons pass the same page and text and differ only in the first argument.
        wechatFriendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "http://mp.weixin.qq.com/s?__biz=PLACEHOLDER&mid=0&idx=1&sn=PLACEHOLDER#rd";
                WeiXinUtil.shareWebpage(0, url, "示例应用", "关注示例应用微信公众号", InvestDetailActivity.this, cachePath);
            }
        });
        wechatMomentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://mp.weixin.qq.com/s?__biz=PLACEHOLDER&mid=0&idx=1&sn=PLACEHOLDER#rd";
                WeiXinUtil.shareWebpage(1, url, "示例应用", "关注示例应用微信公众号", InvestDetailActivity.this, cachePath);
            }
        });
        signInButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users go to sign-in and this screen stays underneath. Signed-in users
                // open the history screen and this activity finishes.
                if (!Const.isLogin) {
                    Intent intent = new Intent(InvestDetailActivity.this, SignInActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(InvestDetailActivity.this, InvestHistoryActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        investButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the share panel down by its own height over 300 ms and hides it; nothing
                // in this handler sends an invest request.
                Animation animation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                        0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, sharePanel.getHeight());
                animation.setDuration(300);
                sharePanel.startAnimation(animation);
                sharePanel.setVisibility(View.INVISIBLE);
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in comes first; confirmInvest then picks its prompt from whatever gift
                // values have loaded.
                if ( !Const.isLogin ) {
                    Intent intent = new Intent(InvestDetailActivity.this, SignInActivity.class);
                    startActivity(intent);
                    return ;
                }

                confirmInvest();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods screen with the same product and finishes, so Back does not
                // return here.
                Intent intent = new Intent(InvestDetailActivity.this, GoodsDetailActivity.class);
                intent.putExtra("product", product);
                startActivity(intent);
                finish();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrialDialog();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setVisibility(View.VISIBLE);
                // The menu enters from one screen width to the left; the close button reverses the
                // move and sets it GONE.
                Animation animation = new TranslateAnimation(
                        Animation.ABSOLUTE, -screenWidth, Animation.ABSOLUTE,
                        0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0);
                animation.setDuration(500);
                slideMenu.startAnimation(animation);
            }
        });
        closeMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                        -screenWidth, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0);
                animation.setDuration(500);
                slideMenu.startAnimation(animation);
                slideMenu.setVisibility(View.GONE);
            }
        });
        shareQQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share needs investInfo for its title and summary, so the user gets a wait
                // toast until it loads.
                if (investInfo == null) {
                    Toast.makeText(InvestDetailActivity.this, "Please wait!", Toast.LENGTH_SHORT).show();
                    return;
                }
                QQShare qqShare = new QQShare(InvestDetailActivity.this);
                Map<String, String> params = new HashMap<String, String>();
                // The image link uses the first product image name, so the product needs at least
                // one image.
                params.put("image_url", "http://203.0.113.1:6601/sr/IMAGE/get.ashx?n=" + product.getImages()[0]);
                params.put("title", investInfo.getProductName());
                params.put("summary", investInfo.getIntroduce());
                params.put("target_url", "http://www.app.example");
                params.put("app_name", "示例应用");
                qqShare.shareToQQ(params);
            }
        });
    }

    // Asks for confirmation depending on the user's gift balance
    final void confirmInvest() {
        // Order matters: a zero gift total gives the apply prompt even before investInfo loads.
        // For example, a balance of 50 against an investment of 20 gives a confirmation stating
        // that 30 remain, and its OK sends the invest request; a balance of 10 gives the shortfall
        // notice instead.
        if (giftTotal == 0) {
            showConfirmDialog("您还未申请礼多宝，现在就前往申请吗？");
        } else if (investInfo == null) {
            Toast.makeText(InvestDetailActivity.this, "Please wait!", Toast.LENGTH_SHORT).show();
        } else if (giftBalance >= investInfo.getInvestment()) {
            String remaining = String.valueOf(giftBalance - investInfo.getInvestment());
            showConfirmDialog("您目前有" + giftBalance + "礼多宝，投资后将剩余" + remaining
                    + "礼多宝。");
        } else {
            showConfirmDialog("礼多宝数额不足，请申请更多礼多宝后再试。");
        }
    }

    /**
     * Looks up every view used by the bindings and listeners, hides the share panel at the start,
     * and records the screen size.
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.button_back);

        sharePanel = (RelativeLayout) findViewById(R.id.share_list);
        sharePanel.setVisibility(View.INVISIBLE);

        shareIcon = (ImageView) findViewById(R.id.image_share);
        wechatFriendButton = (ImageView) findViewById(R.id.button_wechat_chat);
        investButton = (Button) findViewById(R.id.button_invest);
        infoButton = (TextView) findViewById(R.id.text_info);

        wechatMomentsButton = (ImageView) findViewById(R.id.button_wechat_friend);
        signInButton = (TextView) findViewById(R.id.signin);
        galleryButton = (ImageView) findViewById(R.id.image_button1);

        viewPager = (ViewPager) findViewById(R.id.info_img);
        giftCountText = (TextView) findViewById(R.id.text_gift);
        profitText = (TextView) findViewById(R.id.intereat);
        nameText = (TextView) findViewById(R.id.title_text);
        priceText = (TextView) findViewById(R.id.sell);

        startDateText = (TextView) findViewById(R.id.start_date);
        endDateText = (TextView) findViewById(R.id.end_date);
        periodText = (TextView) findViewById(R.id.period_month);

        maxAmountText = (TextView) findViewById(R.id.max_total);
        dailyLimitText = (TextView) findViewById(R.id.max_day_total);
        totalText = (TextView) findViewById(R.id.total);
        minAmountText = (TextView) findViewById(R.id.cmp_minimum_text);
        descriptionText = (TextView) findViewById(R.id.cmp_description);
        returnRateText = (TextView) findViewById(R.id.cmp_rate_text);

        applyButton = (TextView) findViewById(R.id.button_apply);
        slideMenu = (RelativeLayout) findViewById(R.id.slide_menu);
        rateText = (TextView) findViewById(R.id.text_rate);
        limitText = (TextView) findViewById(R.id.text_limit);
        closeMenuButton = (ImageView) findViewById(R.id.cancel_button);
        menuButton = (ImageView) findViewById(R.id.image_more);
        investPicker = (NumberPicker) findViewById(R.id.num_invest);
        profitPicker = (NumberPicker) findViewById(R.id.num_profit);
        shareQQButton = (ImageView) findViewById(R.id.button_qq);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Opens a trial calculator dialog with its own pair of pickers set up like the screen's.
     * Moving the count picker updates the profit picker through calculateProfit and also
     * overwrites selectedCount. OK only closes the dialog.
     */
    final void showTrialDialog() {
        if (investInfo == null) {
            Toast.makeText(InvestDetailActivity.this, "Please wait!", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.trial_dialog, null);
        dialogBuilder.setView(layout);
        final NumberPicker investDialogPicker = (NumberPicker) layout.findViewById(R.id.num_invest_dialog);
        final NumberPicker profitDialogPicker = (NumberPicker) layout.findViewById(R.id.num_profit_dialog);
        investDialogPicker.setMinValue(0);
        investDialogPicker.setMaxValue(investInfo.getTargetsNumber());
        profitDialogPicker.setMinValue(0);
        profitDialogPicker.setMaxValue((int) (calculateProfit(investInfo.getTargetsNumber()) + 1));
        investDialogPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedCount = investDialogPicker.getValue();
                profitDialogPicker.setValue((int) calculateProfit(selectedCount));
            }
        });

        dialogBuilder.setTitle(" 投资获益试算");
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The test is on resultCode, not requestCode, so the balance reloads only when the
        // returned screen sets 255 or 100 as its result.
        if (resultCode == 255 || resultCode == 100) {
            loadUserInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_detail);
        CloseActivityUtil.activityList.add(this);
        dbHandler = new DBHandler(this);
        // The starting intent must carry a serializable product; its name is read here and its id
        // by the first request.
        product = (Product) getIntent().getSerializableExtra("product");
        productName = product.getName();
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        // The Handler comes first, then both requests, then the views and listeners; initHandler
        // explains why the views can be found last.
        initHandler();
        loadSaleCount();
        loadUserInfo();
        findViews();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Releases the share API registration only when it exists.
        if (WeiXinUtil.api != null) {
            WeiXinUtil.unregister();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the gift values each time the screen becomes visible while signed in, for
        // example after returning from sign-in.
        if (Const.isLogin) {
            loadUserInfo();
        }
    }

    /**
     * Click handler that checks sign-in, then whether investInfo is available, then runs
     * confirmInvest on the activity it holds.
     */
    static class InvestClickListener
        implements View.OnClickListener
    {
        final InvestDetailActivity activity;

        InvestClickListener(InvestDetailActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            // Not signed in: go to the sign-in screen first
            if (!Const.isLogin)
            {
                Intent intent = new Intent(this.activity, SignInActivity.class);
                this.activity.startActivity(intent);
            }
            else if (!this.activity.investInfo.isAvailable())
            {
                ToastUtil.showToast(this.activity, "已过期！");
            }
            else
            {
                this.activity.confirmInvest();
            }
        }
    }
}
