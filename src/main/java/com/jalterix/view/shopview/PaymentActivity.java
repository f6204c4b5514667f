/*
 * Shows one order's payment screen and moves it through three steps, held in the `state` field:
 * 100 (choose a payment method), 200 (enter payer details) and 300 (show the message thread).
 * initViews builds the Order from the launching Intent. A pool thread then fetches the order's
 * messages and posts a `what` code that picks the first screen. Button listeners start background
 * work that posts server replies to messageHandler, which runs on the main thread, switches layout
 * visibility, advances `state` and renders the thread through appendMessages. The in-app path
 * fetches charge data, starts a payment activity for a result and reacts to it in
 * onActivityResult.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.MyApplication;
import com.jalterix.R;
import com.jalterix.activity.BaseActivity;
import com.jalterix.activity.FeedbackActivity;
import com.jalterix.activity.ShopActivity;
import com.jalterix.entity.Order;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose screen is chosen by `state` plus the visibility of initialLayout, inputLayout and
 * resultLayout; those two must be changed together, as every handler case does.
 */
public class PaymentActivity extends BaseActivity {


    /**
     * Set on fetchCharge's worker thread from the reply's "data" string, then handed to
     * launchPayment through a handler message.
     */
    String chargeData;
    /**
     * Copied from a serialized Order's state; stays 0 when the order arrives as JSON. A value
     * above 200 forces the result screen and hides refreshButton.
     */
    int orderStatus;
    private ImageButton backImageButton;
    Button actionButton;
    private Button sendMessageButton;
    Button refreshButton;
    Button resetButton;
    private Button shopButton;
    private Spinner paymentSpinner;

    /**
     * Set by the spinner listener from the selected entry; the action button compares it with
     * "支付宝" to pick the in-app payment path.
     */
    String paymentType;
    EditText accountInput;
    EditText payerNameInput;
    EditText contactInput;
    EditText messageInput;

    private TextView orderNumberView;
    TextView amountView;
    TextView messageView;

    /**
     * Message-history query for this order, built in initViews for whichever Intent extra supplied
     * the order.
     */
    String orderUrl;
    /**
     * Charge request for this order; built in onCreate after initViews because it reads the order
     * number.
     */
    String payUrl;
    /**
     * Five-thread pool created at the start of initViews; used for the history fetch and for
     * sending messages.
     */
    ExecutorService executor;
    RelativeLayout inputLayout;
    RelativeLayout initialLayout;
    RelativeLayout resultLayout;
    LinearLayout bankLayout;

    /**
     * A single entry, so the spinner can only report position 0.
     */
    private String[] paymentTypes = {"支付宝"};
    /**
     * Current step, 100, 200 or 300; the action button branches on it and background threads copy
     * it into `what` so the handler case of the same number advances it.
     */
    int state = 100;
    Order order;
    /**
     * Handler code for charge data; kept apart from the step codes 100, 200, 300 and the codes 5
     * and 6.
     */
    private final int chargeMessage = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);
        // The handler must exist before initViews, whose pool task posts to messageHandler; a null
        // handler there would throw on the worker thread.
        initHandler();
        initViews();
        // Relies on initViews having set `order`.
        payUrl = "http://203.0.113.10:6636/sr/PAY/newpay.ashx?ap=lcbappa&channel=alipay&onum=" + order.getOrderNum();


        ArrayAdapter<String> paymentTypeAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, paymentTypes);
        // Fills the spinner from paymentTypes; bindListeners runs after this and after initViews
        // because the listeners use the views found there.
        paymentSpinner.setAdapter(paymentTypeAdapter);

        bindListeners();
    }

    /**
     * Wires every button and the spinner; the listeners share `state`, `order` and messageHandler
     * with the handler cases that reply to them.
     */
    private void bindListeners() {
        // Returns to the choose screen and step 100 locally, with no network call.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initialLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.INVISIBLE);
                inputLayout.setVisibility(View.INVISIBLE);
                resetButton.setVisibility(View.GONE);
                state = 100;
            }
        });

        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shopIntent = new Intent(PaymentActivity.this, ShopActivity.class);
                startActivity(shopIntent);
            }
        });

        // Does step-dependent work: in 100 it pays or posts a note, in 200 it validates and
        // confirms payer details; in 300 the handler has already hidden this button.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 100) {

                    // Only the in-app method goes through fetchCharge; any other type posts the
                    // amount text as an order message with code 2 instead.
                    if ("支付宝".equals(paymentType)) {
                        fetchCharge(payUrl);
                    } else {
                        new Thread() {
                            public void run() {
                                String msg = amountView.getText().toString();
                                String json = HttpUtil.addOrderMessage(order, msg, 2);
                                try {
                                    // Only a reply whose "success" is true reaches the handler; a
                                    // false reply or a parse error is dropped and the screen stays
                                    // where it was.
                                    if (new JSONObject(json).getBoolean("success")) {
                                        Message m = messageHandler.obtainMessage();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("json", json);
                                        m.setData(bundle);
                                        // `state` is 100 here, so handler case 100 shows the input
                                        // screen and moves to step 200.
                                        m.what = state;
                                        messageHandler.sendMessage(m);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } else if (state == 200) {

                    // Fields are trimmed and checked in order; only the first empty one gets an
                    // error per click, and nothing is sent until all three are filled.
                    final String account = accountInput.getText().toString().trim();
                    final String payer = payerNameInput.getText().toString().trim();
                    final String contact = contactInput.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        accountInput.setError("请输入支付账号");
                    } else if (TextUtils.isEmpty(payer)) {
                        payerNameInput.setError("请输入支付人姓名");
                    } else if (TextUtils.isEmpty(contact)) {
                        contactInput.setError("请输入联系电话");
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
                        // Shown to the user for checking; it includes the user name and payment
                        // type, which confirmMsg, the text actually sent, leaves out.
                        String alertMsg = "用户" + Const.userName + "所提供支付信息:"
                                + "\n支付方式(支付宝或者银联):" + paymentType
                                + "\n支付账号(支付宝或者银联):" + account
                                + "\n用户名:" + payer
                                + "\n联系方式:" + contact
                                + "\n订单编号:" + order.getOrderNum()
                                + "\n应支付金额:" + order.getTotalPrice();
                        final String confirmMsg = "\n支付信息:"
                                + "\n支付账号(支付宝或者银联):" + account
                                + "\n用户名:" + payer
                                + "\n联系方式:" + contact
                                + "\n订单编号:" + order.getOrderNum()
                                + "\n应支付金额:" + order.getTotalPrice();

                        builder.setMessage(alertMsg).setPositiveButton("确认信息", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    new Thread() {
                                        public void run() {
                                            // Sent only after the positive button; `what` is then
                                            // `state` (200), so handler case 200 shows the result
                                            // screen and moves to step 300.
                                            String json = HttpUtil.addOrderMessage(order, confirmMsg, 3);
                                            try {
                                                if (new JSONObject(json).getBoolean("success")) {
                                                    Message m = messageHandler.obtainMessage();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("json", json);
                                                    m.setData(bundle);
                                                    m.what = state;
                                                    messageHandler.sendMessage(m);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });

                        AlertDialog createdDialog = builder.create();
                        createdDialog.show();
                    }
                }
            }
        });

        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Position 0 hides the bank fields; any other position would leave their visibility
        // unchanged.
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                paymentType = parent.getItemAtPosition(position).toString();
                switch (position) {
                    case 0:
                        bankLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Goes back to the choose screen by posting code 6; no data is fetched again.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.sendEmptyMessage(6);
            }
        });
        // Posts a message to the order thread; empty input only sets an error and queues nothing.
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(messageInput.getText().toString())) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {

                            // The text is read again inside the task, so the sent text is whatever
                            // the field holds when the task runs.
                            String msg = messageInput.getText().toString();
                            String json = HttpUtil.addOrderMessage(order, msg, 3);
                            try {
                                if (new JSONObject(json).getBoolean("success")) {
                                    Message m = messageHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("json", json);
                                    m.setData(bundle);
                                    // Always 200, so a successful send shows the result screen,
                                    // clears the input and redraws the thread from the reply,
                                    // whatever step the screen was on.
                                    m.what = 200;
                                    messageHandler.sendMessage(m);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    messageInput.setError("请输入留言");
                }
            }
        });
    }

    /**
     * Makes a GET on a new thread through HttpUtil.resolve; only an HTTP 200 reply with a "data"
     * string leads to launchPayment through chargeMessage.
     */
    final void fetchCharge(final String url) {
        Log.i("curl", "" + url);
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();

                    HttpGet getMethod = new HttpGet(HttpUtil.resolve(url));
                    HttpResponse response = client.execute(getMethod);

                    // Other status codes, I/O errors and JSON errors are only logged, so the user
                    // sees no change after tapping.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String json = EntityUtils.toString(response.getEntity(), "utf-8");
                        Log.i("info", "json=" + json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            chargeData = obj.getString("data");
                            Log.i("charge", chargeData);
                            Message m = messageHandler.obtainMessage();
                            m.what = chargeMessage;
                            Bundle bundle = new Bundle();
                            bundle.putString("charge", chargeData);
                            m.setData(bundle);
                            messageHandler.sendMessage(m);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    Handler messageHandler;

    private void initHandler() {
        // Created on the main thread in onCreate, so handleMessage runs there and may touch views
        // that worker threads must not.
        messageHandler = new Handler() {
            public void handleMessage(Message message) {
                // A fresh builder for each message means appendMessages replaces messageView's
                // text instead of adding to text from earlier replies.
                StringBuilder messageBuilder = new StringBuilder();
                switch (message.what) {
                    case chargeMessage:
                        try {
                            String charge = message.getData().getString("charge");
                            if (charge != null) {
                                // Starts the payment activity only when the message carries a
                                // charge string.
                                launchPayment(charge);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    // Step 100 succeeded: shows the payer-details form, shows resetButton,
                    // relabels the action button and moves to step 200.
                    case 100:
                        try {
                            initialLayout.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.VISIBLE);
                            resultLayout.setVisibility(View.GONE);
                            resetButton.setVisibility(View.VISIBLE);
                            state = 200;
                            actionButton.setText("发送");
                            String json = message.getData().getString("json");
                            // A null reply skips the redraw but still switches screens.
                            if (json != null) {
                                appendMessages(json, messageBuilder);
                            }
                            messageInput.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Step 200 succeeded, or a message was sent: shows the result screen and hides
                    // both action buttons, so no further step can start from here.
                    case 200:
                        try {
                            initialLayout.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                            state = 300;
                            actionButton.setVisibility(View.GONE);
                            resetButton.setVisibility(View.GONE);
                            String json = message.getData().getString("json");
                            if (json != null) {
                                appendMessages(json, messageBuilder);
                            }
                            messageInput.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Same layout as case 200 but leaves `state` untouched; initViews uses it for
                    // orders already past payment.
                    case 300:
                        try {
                            initialLayout.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.GONE);
                            resetButton.setVisibility(View.GONE);
                            String json = message.getData().getString("json");
                            if (json != null) {
                                appendMessages(json, messageBuilder);
                            }
                            messageInput.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Shows the choose screen with the thread; a null reply makes appendMessages
                    // throw, which is caught here, so only the layout changes.
                    case 5:
                        try {
                            initialLayout.setVisibility(View.VISIBLE);
                            inputLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.GONE);
                            appendMessages(message.getData().getString("json"), messageBuilder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Sent by refreshButton: restores the choose screen, the action button and
                    // step 100.
                    case 6:
                        try {
                            initialLayout.setVisibility(View.VISIBLE);
                            inputLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.GONE);
                            actionButton.setVisibility(View.VISIBLE);
                            resetButton.setVisibility(View.GONE);
                            state = 100;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads reply["data"] as an object keyed "0", "1", … and assumes exactly two of its keys are
     * not message entries; with five keys it reads entries 0, 1 and 2. Any missing key throws
     * JSONException to the caller.
     */
    final void appendMessages(String json, StringBuilder data) throws JSONException {

        JSONObject result = new JSONObject(json);
        JSONObject jsonObject = result.getJSONObject("data");
        for (int i = 0; i < jsonObject.length() - 2; i++) {

            JSONObject object = jsonObject.getJSONObject(String.valueOf(i));
            // Entries with "iuser" true get a user header with username and time; the rest get a
            // customer-service header with time only.
            if (object.getBoolean("iuser")) {
                data.append("\n----------\n用户" + object.getString("username") + "    " + object.getString("createtime") + "\n");
                // The regex matches a literal backslash followed by n, so escaped line breaks in
                // the stored text become real newlines.
                String msg = object.getString("message").replaceAll("\\\\n", "\n");
                data.append(msg);
            } else {
                data.append("----------\n客服    " + object.getString("createtime") + "\n");
                data.append(object.getString("message").replaceAll("\\\\n", "\n"));
            }
        }
        // Writes to a view, so callers must be on the main thread, as the handler cases are.
        messageView.setText(data);
    }

    /**
     * Starts an activity in this app's own package, chosen by an explicit class name, passing the
     * charge under a fixed extra key; request code 1001 is what onActivityResult checks for its
     * toasts.
     */
    final void launchPayment(String charge) {

        Intent intent = new Intent();
        String packageName = getPackageName();
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        startActivityForResult(intent, 1001);
    }

    private void initViews() {
        // The pool must exist before the history task below is queued.
        executor = Executors.newFixedThreadPool(5);
        try {
            // JSON path: reads "ordernum", "id" and "cash"; orderStatus is not set here, so it
            // stays 0 and the server state decides the screen.
            if (getIntent().getStringExtra("data") != null) {
                String data = getIntent().getStringExtra("data");
                JSONObject jsonObject = new JSONObject(data);
                String ordernum = jsonObject.getString("ordernum");
                int oid = jsonObject.getInt("id");
                order = new Order();
                order.setOrderNum(ordernum);
                order.setTotalPrice(jsonObject.getDouble("cash"));
                order.setOid(oid);
                // Carries device info, the encoded login name and key, the order id and fixed
                // paging values.
                orderUrl = "http://203.0.113.10:6636/sr/MESSAGE/USER/ORDER/get.ashx?" + PhoneUtil.getDeviceInfo(MyApplication.getAppContext()) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey) + "&oid=" + oid + "&page=0&pages=5";
            } else if (getIntent().getSerializableExtra("order") != null) {

                // Serialized path: the order's own state also sets orderStatus.
                order = (Order) getIntent().getSerializableExtra("order");
                orderUrl = "http://203.0.113.10:6636/sr/MESSAGE/USER/ORDER/get.ashx?" + PhoneUtil.getDeviceInfo(MyApplication.getAppContext()) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey) + "&oid=" + order.getOid() + "&page=0&pages=5";
                orderStatus = order.getState();
            }
            // Fetches the message history off the main thread; on any failure json and jsonObject
            // stay null.
            executor.execute(new Runnable() {
                @Override
                public void run() {


                    JSONObject jsonObject = null;

                    String json = null;
                    try {
                        json = (String) HttpUtil.fetchUrl(1, orderUrl, null);
                        JSONObject result = new JSONObject(json);
                        jsonObject = result.getJSONObject("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle b = new Bundle();
                    b.putCharSequence("json", json);
                    Message m = messageHandler.obtainMessage();
                    m.setData(b);

                    // Orders above 200 go straight to the result screen without checking the
                    // server state; refreshButton is hidden through runOnUiThread because this
                    // runs on a pool thread.
                    if (orderStatus > 200) {
                        m.what = 300;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshButton.setVisibility(View.GONE);
                            }
                        });
                        messageHandler.sendMessage(m);
                    } else {
                        // Otherwise the server state picks the screen: 0 or 1 gives code 5, 2
                        // gives code 100, 3 gives code 300, and any other value posts nothing.
                        int orderState = 0;
                        try {
                            // If the fetch failed, jsonObject is null and this throws, which is
                            // caught below, so no screen change is posted.
                            orderState = jsonObject.getInt("state");
                            switch (orderState) {
                                case 0:
                                case 1: {
                                    m.what = 5;
                                    messageHandler.sendMessage(m);
                                    break;
                                }
                                case 2: {
                                    m.what = 100;
                                    messageHandler.sendMessage(m);
                                    break;
                                }

                                case 3:
                                    m.what = 300;
                                    messageHandler.sendMessage(m);
                                    break;
                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the JSON extra cannot be parsed; the history task is then never queued.
            showToast("订单处理异常");
            e.printStackTrace();
        }


        // Views are looked up after the task is queued; this is fine because the handler and
        // runOnUiThread work only run on the main thread after onCreate returns.
        backImageButton = (ImageButton) this.findViewById(R.id.activity_payment_back_imagebutton);
        actionButton = (Button) this.findViewById(R.id.button1);
        resetButton = (Button) this.findViewById(R.id.activity_payment_refresh_button);
        shopButton = (Button) this.findViewById(R.id.activity_payment_shop_btn);
        accountInput = (EditText) this.findViewById(R.id.activity_payment_enter_banknumber_et);
        payerNameInput = (EditText) this.findViewById(R.id.activity_payment_enter_username_et);
        paymentSpinner = (Spinner) this.findViewById(R.id.activity_payment_payment_type_spinner);
        contactInput = (EditText) this.findViewById(R.id.activity_payment_enter_contact_et);
        orderNumberView = (TextView) this.findViewById(R.id.activity_payment_ordernum_tv);
        amountView = (TextView) this.findViewById(R.id.activity_payment_amount_tv);
        messageView = (TextView) this.findViewById(R.id.activity_payment_result_tv);
        sendMessageButton = (Button) this.findViewById(R.id.activity_payment_leavewords_btn);
        messageInput = (EditText) this.findViewById(R.id.activity_payment_enter_leavewords_et);
        refreshButton = (Button) this.findViewById(R.id.activity_payment_refreshresult_btn);
        initialLayout = (RelativeLayout) findViewById(R.id.activity_payment_paytype_layout);
        inputLayout = (RelativeLayout) findViewById(R.id.activity_payment_choosebank_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.activity_payment_result_layout);
        bankLayout = (LinearLayout) findViewById(R.id.activity_payment_bank_ll);
        // Needs `order`, so one of the two Intent extras must be present.
        orderNumberView.setText(order.getOrderNum());
        if (orderStatus > 200) {
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the payment activity's return, and any other result, in two independent steps: a
     * status query by result text, then a toast by result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("code", "" + resultCode);

        if (data == null) {// 直接返回时没有结果
            // A bare back press can return no Intent; an empty one lets the extras below read as
            // null instead of throwing.
            data = new Intent();
        }
        String result = data.getStringExtra("pay_result");
        data.getStringExtra("error_msg");

        // Any non-null result without "cancel" triggers a server-side status query on a new
        // thread, then opens FeedbackActivity whatever the query returned; this check does not
        // look at requestCode.
        if (result != null && result.indexOf("cancel") == -1) {
            new Thread() {
                @Override
                public void run() {
                    String url = "http://203.0.113.10:6636/sr/PAY/query.ashx?ap=lcbappi&onum=" + order.getOrderNum();
                    String queryResult = (String) HttpUtil.fetchUrl(1, url, null);
                    Log.i("info", "queryresult=" + queryResult);
                    // Starting an activity is done on the main thread, so it is posted from the
                    // worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent feedback = new Intent(PaymentActivity.this, FeedbackActivity.class);
                            startActivity(feedback);
                        }
                    });

                }
            }.start();
        }
        // Only the request started by launchPayment shows a toast: RESULT_OK shows the result
        // text, RESULT_CANCELED a cancelled note, and code 3 a failure note.
        if (requestCode == 1001) {
            //支付页面返回处理
            if (resultCode == Activity.RESULT_OK) {


                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();

            } else if (resultCode == 3) {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Asks before leaving; the activity finishes only on the positive button, and the negative
     * button just closes the dialog. backImageButton goes through here too.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认离开?\n(可在 \"个人信息\"-->\"我的订单\" 中继续支付)");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PaymentActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
