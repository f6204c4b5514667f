/*
 * Shows one shop product's detail page and a spec-choosing popup, then lets the user add it to the
 * cart, buy it now or share it. onCreate fetches the product record on a pooled worker thread. The
 * main-thread handler takes the stock count from that record (message 4), fetches the same URL
 * again for SKU data (message 3) and fills the spec grids from it. Taps in the grids build a key
 * from selectedSpecs and look it up in skuMap to set price and maxStock, which the quantity
 * listeners, add-to-cart and submitOrder all check. Buy-now clicks pass through requestData with
 * no URL, so submitOrder runs later from message 5 on the main thread.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.adapter.StyleAdapter;
import com.jalterix.biz.AddShopCartBiz;
import com.jalterix.biz.BigPicBiz;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.Order;
import com.jalterix.entity.Product;
import com.jalterix.entity.Sku;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.QQShare;
import com.jalterix.util.StringUtil;
import com.jalterix.util.ToastUtil;
import com.jalterix.util.WeiXinUtil;
import com.jalterix.view.investview.InvestDetailActivity;
import com.jalterix.view.memberview.AddressMenuActivity;
import com.jalterix.view.memberview.SignInActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/** 商品单详情 **/
public class GoodsDetailActivity extends Activity {

    private ViewPager imagePager;
    private TextView titleText, priceText, popupTitleText;
    /**
     * quantityText lives in the popup and quantityDisplay on the page; both hold the same count as
     * text and are parsed with Integer, so they must only ever hold digits.
     */
    TextView selectedFirstText, selectedFirstTextView,
            stockText, quantityText, popupPriceText, quantityDisplay;
    /**
     * Read from the "product" intent extra in onCreate before anything else uses it; every later
     * step dereferences it.
     */
    Product product;

    /**
     * Price of the SKU last matched by a grid tap and copied into the Order by submitOrder; it
     * stays 0.0 until some key hits skuMap.
     */
    double price;
    private RelativeLayout contentLayout, soldOutLayout;
    RelativeLayout hiddenLayout;
    private LinearLayout cartLayout;
    private Button addToCartButton, cartButton,
            popupBuyButton, buyButton, confirmBuyButton;
    Button confirmButton, buyNowButton;
    private ImageView backButton, qqShareButton, weixinFriendsButton, weixinShareButton,
            closeButton, productImage, investDetailButton, favoriteButton;
    private GridView firstTypeGrid, secondTypeGrid;
    /**
     * Groups of spec names from splitSkuGroups; their count (one or two) decides which grids the
     * popup shows.
     */
    private ArrayList allTypes;
    ArrayList firstTypeList, secondTypeList;
    private RelativeLayout firstTypeLayout, secondTypeLayout;
    private TextView summaryText;

    private View anchorView;

    /**
     * Product-wide stock from "data.stockcount" in message 4, shown when the popup opens; maxStock
     * is the per-SKU figure.
     */
    int stockCount;
    SharedPreferences preferences;

    /**
     * 下面是用户选择规格、商品颜色和尺寸所需要的属性
     **/
    View previousFirstView, selectedFirstView;
    TextView selectedSecondText, selectedSecondTextView;
    /**
     * Each grid keeps its current and previous cell so that tapping a new cell can reset the old
     * one to the normal background.
     */
    View selectedSecondView, previousSecondView;

    /**
     * 用户选择的规格
     */
    String[] selectedSpecs;
    /**
     * Built once in initViews from cart_layout; many fields below are views inside it rather than
     * in the activity layout.
     */
    PopupWindow popupWindow;

    /**
     * Shared count that starts at 1 and is read and written by the quantity listeners and by
     * onClick for the spec row.
     */
    int quantity = 1;
    private String productUrl;
    String productInfo;

    /**
     * Maps keys built by joinBracketed(selectedSpecs) to Sku objects; it is null when parseSkuMap
     * yields nothing, which is the sold-out case.
     */
    HashMap skuMap;
    private ExecutorService executor;
    /**
     * Created in initHandler on the main thread, so every message it gets is handled on the UI
     * thread even though requestData posts from a worker.
     */
    Handler handler;

    /**
     * Key of the last grid tap; it becomes the order's sku name in submitOrder and in the
     * receiver.
     */
    String selectedSkuKey;
    /**
     * Stock of the matched SKU; it is 0 until a tap hits skuMap, so quantity checks against it
     * reject any count before then.
     */
    int maxStock;
    private ArrayList typeList;
    GoodsDetailActivity.OrderReceiver orderReceiver;

    /**
     * 展示商品详情
     */
    private void showProductInfo() {
        // Fills the page and the popup header from the intent's product at once, before any
        // network data arrives.
        titleText.setText(product.getName());
        priceText.setText("￥" + product.getPrice());
        summaryText.setText(" " + product.getShortDesc());
        // 以下项目用来生成规格选择对话框
        popupTitleText.setText(product.getName());
        popupPriceText.setText("￥" + product.getPrice());
        String id = product.getId() + "";
        // The cached image is read from the external cache dir plus "/shop/" plus the id;
        // bindClickListeners builds the same path for the share thumbnail.
        String imgPath = getApplication().getExternalCacheDir() + "/shop/" + id;
        Bitmap bitmap = BitmapUtil.decodeBitmapFile(imgPath);
        productImage.setImageBitmap(bitmap);
        // BigPicBiz takes the pager and product and fills the image pager through loadPics.
        new BigPicBiz(this, imagePager, product).loadPics();
    }

    /**
     * Handles message 3: parses the SKU map, the spec names and their grouping from the "entity"
     * string, then binds the grids.
     */
    final void handleSkuMessage(Message msg) {
        Bundle bundle = msg.getData();
        String result = bundle.getString("entity");
        skuMap = ResponseParserBiz.parseSkuMap(result);
        // A null map swaps the content for the sold-out layout and shows a toast; the name parsing
        // below still runs.
        if (skuMap == null) {
            contentLayout.setVisibility(View.GONE);
            soldOutLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "抱歉,该商品已售完", Toast.LENGTH_SHORT).show();
        }
        typeList = ResponseParserBiz.parseSkuNames(result);
        allTypes = ResponseParserBiz.splitSkuGroups(typeList);
        // Only one or two groups change visibility; any other count leaves both layouts as the XML
        // set them.
        if (allTypes.size() == 1) {
            firstTypeLayout.setVisibility(View.VISIBLE);
            secondTypeLayout.setVisibility(View.GONE);
        } else if (allTypes.size() == 2) {
            firstTypeLayout.setVisibility(View.VISIBLE);
            secondTypeLayout.setVisibility(View.VISIBLE);
        }
        Log.i("allType", allTypes.toString());
        if (allTypes.size() == 1) {
            firstTypeList = new ArrayList(((Collection) allTypes.get(0)));
            Log.i("firstType", firstTypeList.toString());
        } else if (allTypes.size() == 2) {
            // With two groups the order is swapped, so group index 1 feeds the first grid and
            // index 0 the second; with one group secondTypeList keeps its earlier value.
            firstTypeList = new ArrayList(((Collection) allTypes.get(1)));

            secondTypeList = new ArrayList(((Collection) allTypes.get(0)));
            Log.i("firstType", firstTypeList.toString());
            Log.i("secondType", secondTypeList.toString());
        }
        setupSpecSelection();
    }

    /**
     * 使用异步线程从网络获取json数据
     *
     * @param url  请求的url地址
     * @param what 消息类型
     */
    final void requestData(final String url, final int what) {
        // Each call queues one task on the pool; the reply comes back as a handler message whose
        // what is the caller's code.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // obtainMessage ties the message to this handler, so sendMessage delivers it
                    // on the main thread.
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    // With a null url nothing is fetched and an empty message is relayed; the buy
                    // buttons use this to run submitOrder through message 5.
                    if (url != null) {
                        // The fetch result is cast to String and stored under "entity", the key
                        // every handler case reads back.
                        String result = (String) HttpUtil.fetchUrl(1, url, null);
                        Bundle bundle = new Bundle();
                        bundle.putString("entity", result);
                        msg.setData(bundle);
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // On any exception the trace is printed and no message is sent, so the handler
                    // never learns the request ended.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 立即下单,将所选中的商品各项信息封装到map中,传递给确认订单页面
     */
    final void submitOrder() {
        // Runs from handler message 5 after a buy click has shown the progress dialog; each branch
        // dismisses that dialog.
        Order order;
        preferences = getApplication().getSharedPreferences("data", MODE_PRIVATE);
        // Only indexes 0 to 2 are checked, and the grids write only 1 and 2, so one tapped grid is
        // enough to pass.
        if (selectedSpecs[0] == null && selectedSpecs[1] == null && selectedSpecs[2] == null) {
            ToastUtil.showToast(this, "请选择规格");
            DialogUtil.dismiss();
        } else if (Integer.parseInt(quantityText.getText().toString()) > maxStock) {
            ToastUtil.showToast(this, "超出库存上限");
            DialogUtil.dismiss();
        } else {
            if (Const.isLogin) {
                order = new Order();
                order.setCount(Integer.valueOf(quantityText.getText().toString()).intValue());
                order.setImg(product.getImageName());
                order.setPrice(price);
                order.setSkuName(selectedSkuKey);
                order.setPid(product.getId());
                order.setProductName(product.getName());
                // The single order is stored under key 0 in a HashMap, the same shape the receiver
                // below sends to OrderActivity as "order".
                HashMap map = new HashMap<>();
                map.put(0, order);
                Intent intent = new Intent(this, OrderActivity.class);
                intent.putExtra("order", map);
                // These two globals mark the order as buy-now rather than from the cart, for
                // whatever reads them next.
                GlobalVar.isBuyNow = true;
                GlobalVar.isCartOrder = false;
                this.startActivity(intent);
                DialogUtil.dismiss();
            } else {
                Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
                DialogUtil.dismiss();
                Intent intent = new Intent(this, SignInActivity.class);
                this.startActivity(intent);
            }


        }

    }

    private void bindClickListeners() {
        // Path of the cached product image, passed to WeiXinUtil.shareWebpage as the thumbnail
        // file.
        final String path = getApplication().getExternalCacheDir() + "/shop/" + product.getId();
        confirmBuyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Const.isLogin) {
                    DialogUtil.show(GoodsDetailActivity.this);
                    // Queues an empty message 5 instead of calling submitOrder directly;
                    // submitOrder then runs on the next pass of the main thread's queue.
                    requestData(null, 5);
                }else{
                    Toast.makeText(GoodsDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(GoodsDetailActivity.this, SignInActivity.class);
                    startActivity(intent);
                }


            }
        });
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish after onBackPressed makes sure the activity closes even if the back
                // handling leaves it open.
                GoodsDetailActivity.this.onBackPressed();
                GoodsDetailActivity.this.finish();
            }
        });
        buyNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the page count into the popup field first, because submitOrder later
                // reads quantityText, not quantityDisplay.
                quantityText.setText(quantityDisplay.getText().toString());
                if (Integer.parseInt(quantityText.getText().toString()) > maxStock) {
                    ToastUtil.showToast(GoodsDetailActivity.this, "超出库存上限");
                } else {
                    if (Const.isLogin) {
                        DialogUtil.show(GoodsDetailActivity.this);
                        requestData(null, 5);
                    }else{
                        Toast.makeText(GoodsDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(GoodsDetailActivity.this, SignInActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
        cartButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Syncs the popup count with the page before opening, since showPopup does not
                // touch quantityText.
                quantityText.setText(quantityDisplay.getText().toString());

                showPopup();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegating to cartButton resyncs the count and reopens the popup, which clears
                // the chosen specs.
                cartButton.performClick();
            }
        });
        popupBuyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's buy button and the page's buyButton both reuse the buy-now checks by
                // simulating a click on buyNowButton.
                buyNowButton.performClick();
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        buyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                buyNowButton.performClick();
            }
        });
        favoriteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        weixinShareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both share buttons call shareWebpage with the same arguments: the first int,
                // link, title, description, context and thumbnail path.
                WeiXinUtil.shareWebpage(0, "http://article.example/share", "远景乐购宝", "关注乐购宝微信公众号",
                        GoodsDetailActivity.this, path);

            }
        });
        weixinFriendsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WeiXinUtil.shareWebpage(0, "http://article.example/share", "远景乐购宝", "关注乐购宝微信公众号",
                        GoodsDetailActivity.this, path);

            }
        });
        qqShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QQShare qqShare = new QQShare(GoodsDetailActivity.this);

                Map params = new HashMap<>();

                params.put("title", product.getName());
                params.put("summary", product.getShortDesc());
                // The image URL uses the entry at index 1 of the product's image names.
                params.put("image_url", "http://203.0.113.10:6601/sr/IMAGE/get.ashx?n="+product.getImages()[1]);
                params.put("target_url", "http://article.example/share");
                params.put("app_name", "乐购宝");

                qqShare.shareToQQ(params);
            }
        });
        investDetailButton.setOnClickListener(new OnClickListener() {//图文详情
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodsDetailActivity.this, InvestDetailActivity.class);
                intent.putExtra("product", product);
                startActivity(intent);
                // The detail page closes once the text-and-picture detail page is opened.
                GoodsDetailActivity.this.finish();
            }
        });
        addToCartButton.setOnClickListener(new OnClickListener() {//添加到购物车

            @Override
            public void onClick(View view) {
                try {
                    // Same spec and stock checks as submitOrder, but run at once on the main
                    // thread without the message 5 hop.
                    if (selectedSpecs[0] == null && selectedSpecs[1] == null && selectedSpecs[2] == null) {
                        ToastUtil.showToast(GoodsDetailActivity.this, "请选择规格");
                    } else if (Integer.parseInt(quantityText.getText().toString()) > maxStock) {
                        ToastUtil.showToast(GoodsDetailActivity.this, "超出库存上限");
                    } else {
                        if (Const.isLogin){
                            // The sku name sent to the server is built by the same joinBracketed
                            // call that makes skuMap keys.
                            String skuName = ResponseParserBiz.joinBracketed(selectedSpecs);
                            // The query carries device info, the encoded login name and key, the
                            // product id, the popup count and the UTF-8 encoded sku name.
                            String url = "http://203.0.113.10:6636/sr/USER/CART/add.ashx?" + PhoneUtil.getDeviceInfo(GoodsDetailActivity.this.getApplication()) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey) + "&pid=" + product.getId()
                                    + "&ct=" + quantityText.getText().toString() + "&skuname=" + URLEncoder.encode(skuName, "utf-8");
                            // Any '#' still in the URL would start a fragment and drop the rest of
                            // the query, so it is escaped as %23.
                            url = url.replaceAll("#", "%23");
                            DialogUtil.show(GoodsDetailActivity.this);
                            // The progress dialog is shown and dismissed right around the start of
                            // AddShopCartBiz, and the popup closes without waiting for the reply.
                            new AddShopCartBiz(GoodsDetailActivity.this).execute(url);
                            popupWindow.dismiss();
                            DialogUtil.dismiss();
                        }else{
                            Toast.makeText(GoodsDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(GoodsDetailActivity.this, SignInActivity.class);
                            startActivity(intent);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cartLayout.setOnClickListener(new OnClickListener() {//购物车

            @Override
            public void onClick(View view) {
                if (Const.isLogin){
                    Intent intent = new Intent(GoodsDetailActivity.this,ShopActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(GoodsDetailActivity.this, SignInActivity.class);
                    intent.putExtra("do", "cart");
                    // Not logged in: the sign-in page gets "do"="cart" and its result comes back
                    // to this activity under request code 300.
                    startActivityForResult(intent,300);
                }

            }
        });

    }

    private void initViews() {
        // The popup is inflated with no parent, so its views are found through view while page
        // views use the activity's findViewById.
        View view = this.getLayoutInflater().inflate(R.layout.cart_layout, null);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable together with setFocusable lets a PopupWindow close on outside
        // touches and the back key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Anchor for showAtLocation; the popup is placed at the bottom of this layout's window.
        anchorView = findViewById(R.id.goodsdetailLayout);
        quantityText = (TextView) view.findViewById(R.id.popupQuantityText);

        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        popupBuyButton = (Button) view.findViewById(R.id.popupBuyButton);

        productImage = (ImageView) view.findViewById(R.id.popupImage);
        popupTitleText = (TextView) view.findViewById(R.id.popupTitleText);
        confirmBuyButton = (Button) view.findViewById(R.id.confirmButton1);

        closeButton = (ImageView) view.findViewById(R.id.popupClose);
        popupPriceText = (TextView) view.findViewById(R.id.popupPriceText);
        stockText = (TextView) view.findViewById(R.id.stockText);

        // From here on the lookups are page views in activity_goodsdetail, apart from the grid and
        // spec views that come from the popup.
        investDetailButton = (ImageView) findViewById(R.id.investDetailButton);
        buyNowButton = (Button) findViewById(R.id.buyNowButton);
        quantityDisplay = (TextView) findViewById(R.id.quantityDisplay);
        cartButton = (Button) findViewById(R.id.cartButton);
        backButton = (ImageView) findViewById(R.id.backButton);
        titleText = (TextView) findViewById(R.id.titleText);
        priceText = (TextView) findViewById(R.id.priceText);
        summaryText = (TextView) findViewById(R.id.summaryText);
        qqShareButton = (ImageView) findViewById(R.id.qqShareButton);
        cartLayout = (LinearLayout) findViewById(R.id.cartButton1);

        firstTypeLayout = (RelativeLayout) view.findViewById(R.id.firstTypeLayout);
        secondTypeLayout = (RelativeLayout) view.findViewById(R.id.secondTypeLayout);
        firstTypeGrid = (GridView) view.findViewById(R.id.firstTypeGrid);
        secondTypeGrid = (GridView) view.findViewById(R.id.secondTypeGrid);
        selectedSecondText = (TextView) view.findViewById(R.id.selectedSecondText);
        selectedFirstText = (TextView) view.findViewById(R.id.selectedFirstText);
        addToCartButton = (Button) view.findViewById(R.id.addToCartButton);
        imagePager = (ViewPager) findViewById(R.id.mainImage);
        weixinShareButton = (ImageView) findViewById(R.id.weixinShareButton);
        weixinFriendsButton = (ImageView) findViewById(R.id.weixinFriendsButton);
        hiddenLayout = (RelativeLayout) findViewById(R.id.hiddenLayout);
        // The share panel starts hidden and is slid in and out by ShareShowListener and
        // ShareHideListener.
        hiddenLayout.setVisibility(View.INVISIBLE);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        soldOutLayout = (RelativeLayout) findViewById(R.id.soldOutLayout);

        buyButton = (Button) findViewById(R.id.buyButton);
        favoriteButton = (ImageView) findViewById(R.id.favoriteButton);
        // The page's plus and minus act on quantityDisplay and buyNowButton; the popup's pair
        // below act on quantityText, quantityDisplay and confirmButton.
        findViewById(R.id.quantityAddButton).setOnClickListener(new QuantityIncreaseListener(this));
        findViewById(R.id.quantityMinusButton).setOnClickListener(new QuantityDecreaseListener(this));
        view.findViewById(R.id.popupAddButton).setOnClickListener(new PopupQuantityIncreaseListener(this));
        view.findViewById(R.id.popupMinusButton).setOnClickListener(new PopupQuantityDecreaseListener(this));
        view.findViewById(R.id.popupCancelButton).setOnClickListener(new PopupCancelListener(this));
        findViewById(R.id.shareCancelButton).setOnClickListener(new ShareHideListener(this));
        findViewById(R.id.shareButton).setOnClickListener(new ShareShowListener(this));
    }

    /**
     * 弹出选择规格对话框
     */
    private void showPopup() {
        // Opening the popup drops the previous choice: both labels are cleared and selectedSpecs
        // is replaced with an empty array.
        selectedSecondText.setText("");
        selectedFirstText.setText("");
        selectedSpecs = new String[4];
        // Shows the product-wide stockCount until a grid tap replaces it with the matched SKU's
        // stock.
        stockText.setText("(库存:" + stockCount + ")");
        // The height is two thirds of the display height, for example 1280 px on a 1920 px screen.
        popupWindow.setHeight(this.getWindowManager().getDefaultDisplay()
                .getHeight() * 2 / 3);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        // Both buttons are re-enabled because the quantity listeners may have disabled them at the
        // stock cap.
        confirmButton.setEnabled(true);
        buyNowButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onStart.
        unregisterReceiver(orderReceiver);
        // WeiXinUtil is only unregistered when its static api has been set.
        if (WeiXinUtil.api!=null){
            WeiXinUtil.unregister();
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver only hears "select_address_over", which makes it finish this page.
        IntentFilter orderIntentFilter = new IntentFilter("select_address_over");
        registerReceiver(orderReceiver, orderIntentFilter);

    }

    final void onDetailLoaded() {
        try {
            // 获取sku
            Log.i("TAG", productInfo);
            // Asks for the SKU data from the same productUrl, tagged as message 3 so that
            // handleSkuMessage parses it.
            requestSkuList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //处理收到的服务器返回过来的数据,Handler处理界面

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread from onCreate.
        handler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                String result;
                Bundle bundle;
                switch (msg.what) {

                    case 3:
                        Log.i("info", "handle color and size");
                        handleSkuMessage(msg);
                        break;

                    case 4:
                        bundle = msg.getData();
                        result = bundle.getString("entity");
                        // productInfo is set from the raw text even when it is null, before the
                        // null check below.
                        productInfo = ResponseParserBiz.parseSku(result);
                        try {
                            if (result != null) {
                                JSONObject jsObject = new JSONObject(result);
                                JSONObject dataObject = jsObject.getJSONObject("data");
                                // Reads "stockcount" from the "data" object; a missing key throws
                                // JSONException, which is printed and skips the SKU request.
                                stockCount = dataObject.getInt("stockcount");
                                // The SKU request is made only after the detail reply has been
                                // read, so message 3 always follows message 4.
                                onDetailLoaded();
                            } else {

                                // A null body means the fetch produced no text; the page keeps
                                // only the intent's product data and the grids stay unbound.
                                Toast.makeText(GoodsDetailActivity.this,
                                        "商品规格有误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 5:
                        submitOrder();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 请求sku
     */
    private void requestSkuList() {

        // Reuses productUrl; the message code, not the URL, tells the handler how to parse the
        // reply.
        requestData(productUrl, 3);
    }

    /**
     * 选择颜色和尺寸
     */
    private void setupSpecSelection() {
        Log.i("info", "給我選擇顏色和size");
        bindSpecGrids();
    }

    /**
     * 绑定规格Grid
     */
    private void bindSpecGrids() {
        // Resets the chosen specs each time the grids are rebound; index 2 belongs to the first
        // grid and index 1 to the second.
        selectedSpecs = new String[4];
        StyleAdapter secondTypeAdapter;

        StyleAdapter firstTypeAdapter = new StyleAdapter(firstTypeList, this);
        firstTypeGrid.setAdapter(firstTypeAdapter);
        firstTypeGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView parent, View view,
                                            int position, long id) {
                        // Guards taps at positions past the list; such a tap still rebuilds the
                        // key from the current label below.
                        if (position < firstTypeList.size()) {
                            // The old selection becomes previous only when there was one, so the
                            // first tap restyles just the tapped cell.
                            if (selectedFirstView != null) {
                                previousFirstView = selectedFirstView;
                            }
                            selectedFirstView = view;
                            if (previousFirstView != null) {
                                previousFirstView
                                        .setBackgroundResource(R.drawable.item_size_button_normal_selector);
                            }
                            selectedFirstView
                                    .setBackgroundResource(R.drawable.item_size_button_select_selector);
                            // The grid cell is cast to TextView, so StyleAdapter must supply
                            // TextView items.
                            selectedFirstTextView = (TextView) selectedFirstView;
                            selectedFirstText.setText(selectedFirstTextView
                                    .getText().toString());

                        }
                        selectedSpecs[2] = selectedFirstText.getText().toString();
                        // The key joins all four array slots, so a lookup hits only when the
                        // chosen combination matches a key parseSkuMap produced.
                        selectedSkuKey = ResponseParserBiz.joinBracketed(selectedSpecs);
                        Sku sku = (Sku) skuMap.get(selectedSkuKey);
                        if (sku != null) {

                            maxStock = sku.getStockCount();
                            Log.i("sku", "stockCount=" + maxStock);
                            stockText.setText("库存:" + maxStock);
                            price = sku.getPrice();
                            popupPriceText.setText("￥" + price);
                            // Clamps the count to the new stock; for example, a count of 5 with a
                            // SKU stock of 3 sets both quantity fields to 3.
                            if (Integer.valueOf(quantityText.getText().toString()).intValue() >= maxStock) {
                                quantityText.setText(maxStock + "");
                                quantityDisplay.setText(maxStock + "");
                            }
                            // A miss in skuMap leaves price, maxStock and the stock text from the
                            // previous match.
                            confirmButton.setEnabled(true);
                            buyNowButton.setEnabled(true);

                        }
                    }
                });
        // The second grid mirrors the first but writes slot 1, so choosing in either grid rebuilds
        // the same key.
        secondTypeAdapter = new StyleAdapter(secondTypeList, this);
        secondTypeGrid.setAdapter(secondTypeAdapter);
        secondTypeGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView parent, View view,
                                            int position, long id) {

                        if (position < secondTypeList.size()) {
                            if (selectedSecondView != null) {
                                previousSecondView = selectedSecondView;
                            }
                            selectedSecondView = view;
                            if (previousSecondView != null) {
                                previousSecondView
                                        .setBackgroundResource(R.drawable.item_size_button_normal_selector);
                            }
                            selectedSecondView
                                    .setBackgroundResource(R.drawable.item_size_button_select_selector);
                            selectedSecondTextView = (TextView) selectedSecondView;
                            selectedSecondText.setText(selectedSecondTextView
                                    .getText().toString());
                        }
                        selectedSpecs[1] = selectedSecondText.getText().toString();
                        selectedSkuKey = ResponseParserBiz.joinBracketed(selectedSpecs);
                        Sku sku = (Sku) skuMap.get(selectedSkuKey);

                        if (sku != null) {
                            maxStock = sku.getStockCount();
                            Log.i("sku", "stockCount=" + maxStock);
                            stockText.setText("库存:" + maxStock);
                            price = sku.getPrice();
                            popupPriceText.setText("￥" + price);
                            if (Integer.valueOf(quantityText.getText().toString()).intValue() >= maxStock) {
                                quantityText.setText(maxStock + "");
                                quantityDisplay.setText(maxStock + "");
                            }
                            confirmButton.setEnabled(true);
                            buyNowButton.setEnabled(true);
                        }
                    }
                });

    }

    /**
     * Handles taps on the back layout and on the spec row by view id; it is not wired to any view
     * by the code shown here.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                GoodsDetailActivity.this.onBackPressed();
                break;
            case R.id.specLayout:

                // Pushes the shared counter into the popup field before opening it.
                quantityText.setText(quantity + "");
                showPopup();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdetail);
        // Adds this activity to CloseActivityUtil's list so that code can close it together with
        // the others.
        CloseActivityUtil.activityList.add(this);
        // The receiver is created here but registered in onStart.
        orderReceiver = new OrderReceiver();
        initHandler();//通过异步消息处理机制,判断服务器返回来的消息,以更新ui
        // 创建一个可重用固定线程数的线程池，使用异步连接网络
        executor = Executors.newFixedThreadPool(50);
        Intent intent = this.getIntent();
        product = (Product) intent.getSerializableExtra("product");
        productUrl = "http://203.0.113.10:6636/sr/PRODUCT/get.ashx?ap=APP_ID&pid=" + product.getId();
        // Posting before initViews is fine because the reply is handled on the main thread only
        // after onCreate returns and the views exist.
        requestData(productUrl, 4); //第四个handler.case4
        initViews();
        showProductInfo();//显示商品详情
        // Listeners are bound last because they capture views found in initViews and the path
        // built from product.
        bindClickListeners();//绑定的执行事件

    }


    /*****************************接受选择地址完成的消息接收器********************/
    private class OrderReceiver extends BroadcastReceiver {
        /**
         * Alias of the outer instance used by the order-building code below.
         */
        final GoodsDetailActivity activity = GoodsDetailActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this page at once and returns; the order page handles the order itself
            // after the address is chosen.
            if (intent.getAction().equals("select_address_over")) {
                GoodsDetailActivity.this.finish();
                return;// 地址在订单页选择, 订单页自己下单
            }
            // Other actions carry an int "action" extra, with -1 when it is missing; only 7 builds
            // an order.
            switch (intent.getIntExtra("action", -1)) {
            case 7: {
                // With no first-grid selection the summary leaves out colour and size; otherwise
                // it reads both grids' selected cells.
                if (activity.selectedFirstTextView == null) {
                    String orderinfo = "手机号: " + activity.preferences.getString("tel", "")
                            + "  用户:" + activity.preferences.getString("nickname", "")
                            + "" + "下单详情:\n商品名称:" + activity.product.getName()
                            + "\n数量:" + activity.quantityText.getText().toString()
                            + "\n收货地址信息:" + AddressMenuActivity.receiverInfo;
                    Log.i("content", orderinfo);
                } else {
                    String orderinfo = "手机号: " + activity.preferences.getString("tel", "")
                            + "  用户:" + activity.preferences.getString("nickname", "")
                            + "下单详情:\n商品名称:" + activity.product.getName()
                            + "\n商品颜色:"
                            + activity.selectedFirstTextView.getText().toString()
                            + "\n商品尺码:"
                            + activity.selectedSecondTextView.getText().toString()
                            + "\n数量:" + activity.quantityText.getText().toString()
                            + "\n收货地址信息:" + AddressMenuActivity.receiverInfo;
                    Log.i("content", orderinfo);
                }
                // Builds the order from the address fields AddressMenuActivity keeps in static
                // fields, with an empty zip code.
                Order order = new Order();
                order.setAddress(AddressMenuActivity.receiverAddress);
                order.setCount(Integer.valueOf(
                        activity.quantityText.getText().toString()).intValue());
                order.setName(AddressMenuActivity.receiverName);
                order.setProductName(activity.product.getName());
                order.setPid(activity.product.getId());
                order.setTel(AddressMenuActivity.receiverPhone);
                order.setZipcode("");
                order.setSkuName(activity.selectedSkuKey);
                // Sent under key 0 as "order", the same shape submitOrder uses.
                HashMap orderMap = new HashMap();
                orderMap.put(Integer.valueOf(0), order);
                Intent toOrderIntent = new Intent(activity, OrderActivity.class);
                toOrderIntent.putExtra("order", orderMap);
                activity.startActivity(toOrderIntent);
            }
                break;
            }
        }

    }

    /**
     * 立即购买数量增加
     */
    static class QuantityIncreaseListener implements View.OnClickListener {

        final GoodsDetailActivity activity;

        QuantityIncreaseListener(GoodsDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Rereads the page field so that the popup's edits, which also write quantityDisplay,
            // are taken into account.
            activity.quantity = Integer.valueOf(activity.quantityDisplay.getText()
                    .toString().trim());
            // Increments only below maxStock; with maxStock 3 and a display of 2 the count becomes
            // 3 and the button below is disabled.
            if (activity.quantity < activity.maxStock) {
                activity.quantity++;
                activity.quantityDisplay.setText(activity.quantity + "");
            }
            // Before any SKU is matched maxStock is 0, so the count stays put and buy-now is
            // disabled.
            if (activity.quantity >= activity.maxStock)
                activity.buyNowButton.setEnabled(false);
        }
    }

    /**
     * 立即购买数量递减
     */
    static class QuantityDecreaseListener implements View.OnClickListener {

        final GoodsDetailActivity activity;

        QuantityDecreaseListener(GoodsDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.quantity = Integer.valueOf(activity.quantityDisplay.getText()
                    .toString().trim());
            // The count never drops below 1.
            if (activity.quantity > 1) {
                activity.quantity--;
                activity.quantityDisplay.setText(activity.quantity + "");
            }
            // Re-enables buy-now once the count is under the cap again.
            if (activity.quantity < activity.maxStock)
                activity.buyNowButton.setEnabled(true);
        }
    }

    /**
     * 选规格递增
     */
    static class PopupQuantityIncreaseListener implements View.OnClickListener {

        final GoodsDetailActivity activity;

        PopupQuantityIncreaseListener(GoodsDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Works from the shared quantity field rather than rereading quantityText, and updates
            // the popup and page fields together.
            if (activity.quantity < activity.maxStock) {
                activity.quantity++;
                activity.quantityText.setText(activity.quantity + "");
                activity.quantityDisplay.setText(activity.quantity + "");
            }
            // At the cap confirmButton is disabled; showPopup and a matching grid tap re-enable
            // it.
            if (activity.quantity >= activity.maxStock)
                activity.confirmButton.setEnabled(false);
        }
    }

    /**
     * 选规格递减
     */
    static class PopupQuantityDecreaseListener implements View.OnClickListener {

        final GoodsDetailActivity activity;

        PopupQuantityDecreaseListener(GoodsDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Rereads the popup field first, then lowers the count with a floor of 1 and mirrors
            // it to the page.
            activity.quantity = Integer.valueOf(activity.quantityText.getText()
                    .toString().trim());
            if (activity.quantity > 1) {
                activity.quantity--;
                activity.quantityText.setText(activity.quantity + "");
                activity.quantityDisplay.setText(activity.quantity + "");
            }
            if (activity.quantity < activity.maxStock)
                activity.confirmButton.setEnabled(true);
        }
    }

    // 选规格取消
    static class PopupCancelListener implements View.OnClickListener {
        final GoodsDetailActivity activity;

        PopupCancelListener(GoodsDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Closing the popup keeps the chosen specs until the next showPopup clears them.
            activity.popupWindow.dismiss();
        }
    }

    // 动画布局隐藏
    static class ShareHideListener implements View.OnClickListener {

        final GoodsDetailActivity activity;

        ShareHideListener(GoodsDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Slides the share panel down by its own height over 300 ms.
            Animation translateAnimation = new TranslateAnimation(0F, 0F, 0F,
                    activity.hiddenLayout.getHeight());
            translateAnimation.setDuration(300);
            activity.hiddenLayout.startAnimation(translateAnimation);
            // The visibility changes immediately rather than after the animation ends.
            activity.hiddenLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 动画布局显示
    static class ShareShowListener implements View.OnClickListener {

        final GoodsDetailActivity activity;

        ShareShowListener(GoodsDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The panel is made visible first so the slide-up is seen; it moves from its own
            // height back to 0 over 500 ms.
            activity.hiddenLayout.setVisibility(View.VISIBLE);
            Animation translateAnimation = new TranslateAnimation(0F, 0F,
                    activity.hiddenLayout.getHeight(), 0F);
            translateAnimation.setDuration(500);
            activity.hiddenLayout.startAnimation(translateAnimation);
        }
    }
}
