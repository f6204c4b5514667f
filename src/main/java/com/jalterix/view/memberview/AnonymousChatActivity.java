/*
 * Shows messages fetched from a web service in a list, refreshing every 30 seconds and posting new
 * messages the user types. Network calls run on a five-thread pool and hand their JSON reply to a
 * main-thread Handler: what is 0 for a send, 1 for a refresh and 2 for a failure. Sends and
 * refreshes are both parsed by handleMessageData, which replaces the whole list. Polling starts in
 * initViews, is paused by onStop through the polling flag and restarted by onStart, and pollRound
 * makes any newer polling loop retire older ones.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.adapter.AnonymousChatAdapter;
import com.jalterix.entity.Msg;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousChatActivity extends Activity {
    private ListView messageList;
    private Button sendButton;
    private ImageButton backButton;
    EditText inputEdit;
    private ExecutorService executor;
    private AnonymousChatAdapter adapter;
    private List messages;
    /**
     * Cleared by onStop and checked by each polling loop once per round, so a loop stops within
     * about 30 seconds of the screen stopping.
     */
    boolean polling = true;
    /**
     * Incremented by each startPolling call; a loop keeps running only while it holds the latest
     * value.
     */
    int pollRound;
    
    /**
     * Reads "count" as a decimal string and the items under keys "0" to count-1, adding them from
     * the highest key down. For example, count "3" adds items "2", "1" and "0" in that order. A
     * count of zero or less gives an empty list, and a missing key throws JSONException to the
     * caller.
     */
    private List parseMessages(JSONObject data) throws JSONException {
        List messages = new ArrayList<Msg>();
        
        int msgCount = Integer.parseInt(data.getString("count"));
        if (msgCount > 0) {
            for (int i = --msgCount; i >= 0; i--) {
                JSONObject item = data.getJSONObject(String.valueOf(i));
                Msg msg = new Msg();
                msg.setUserName(item.getString("username"));
                msg.setGuest(item.getBoolean("guest"));
                msg.setCreateTime(item.getString("createtime"));
                msg.setContent(item.getString("message"));
                msg.setIp(item.getString("ip"));
                msg.setId(item.getInt("id"));
                messages.add(msg);
            }
        }
        
        return messages;
    }
    
    private void initViews() {
        messageList = (ListView) findViewById(R.id.lv_chat_content);
        sendButton = (Button) findViewById(R.id.chat_send_button);
        inputEdit = (EditText) findViewById(R.id.chat_edit);
        backButton = (ImageButton) findViewById(R.id.bt_back);
        this.executor = Executors.newFixedThreadPool(5);
        startPolling();
    }
    
    /**
     * Runs on the main thread for both sends and refreshes. On a success flag it clears the input
     * only for a send and builds the adapter on first load. Later calls empty and refill the same
     * list object, so the adapter holding that list only needs notifying, and then it scrolls to
     * the last row. A false flag shows the server's "msg" text, and a parse failure is reported to
     * the user only for a send.
     */
    private void handleMessageData(Message msg) {
        Bundle bundle = msg.getData();
        try {
            String result = bundle.getString("json");
            Log.i("getMsg", result);
            JSONObject json = new JSONObject(result);
            if (json.getBoolean("success")) {
                JSONObject data = json.getJSONObject("data");
                if (msg.what == 0) {
                    inputEdit.setText("");
                }
                if (adapter == null) {
                    //首次加载
                    messages = parseMessages(data);
                    adapter = new AnonymousChatAdapter(AnonymousChatActivity.this, messages);
                    messageList.setAdapter(adapter);
                } else {
                    if (messages != null) {
                        messages.removeAll(messages);
                    }
                    List newMessages = parseMessages(data);
                    messages.addAll(newMessages);
                    adapter.notifyDataSetChanged();
                }
                messageList.setSelection(adapter.getCount() - 1);
            } else {
                Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (msg.what == 0) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Runs the request on the pool. Only type 0 is handled: its reply is posted with what equal to
     * the type, and a thrown error posts what 2.
     */
    final void requestUrl(final String url, final int type) {
        executor.execute(new Runnable() {
            public void run() {
                switch (type) {
                    case 0:
                        try {
                            String result = (String) HttpUtil.fetchUrl(1, url, null);
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("json", result);
                            message.what = type;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(2);
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
        
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String inputContent = inputEdit.getText().toString();
                if (TextUtils.isEmpty(inputContent)) {
                    Toast.makeText(getApplicationContext(), "输入空的有什么意义呢？", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // The input is encoded before it goes into the m query parameter.
                String url = "http://203.0.113.10:6636/sr/MESSAGE/add.ashx?pv=false&ap=lcbapp&m="+ StringUtil.encode(inputContent);
                // 发送成功后才清空输入框
                requestUrl(url, 0);
            }
        });

    }
    
    /**
     * Each call takes a new round number, so an older loop exits at its next check instead of
     * polling alongside the new one. That check happens only after the loop's 30-second sleep.
     */
    private void startPolling() {
        final int round = ++pollRound;
        executor.execute(new Runnable() {
            public void run() {
                // 每30秒刷新一次, 再次开始的轮询取代旧的
                while (polling && round == pollRound) {
                    try {
                        String url = "http://203.0.113.10:6636/sr/MESSAGE/get.ashx?&ap=lcbappi&pv=false&pages=20";
                        Log.i("getMsg", url);
                        String data = (String) HttpUtil.fetchUrl(1, url, null);
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("json", data);
                        message.setData(bundle);
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(1000 * 30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper and its handling can touch views.
     */
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleMessageData(msg);
                    break;
                case 1:
                    handleMessageData(msg);
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "Please check your network or syntax!",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous_chat_lcb);
        initViews();
        bindListeners();
    }
    
    @Override
    protected void onStart() {
        // The first onStart after onCreate finds polling still true and does nothing, because
        // initViews has already started the loop.
        if (!polling) {
            polling = true;
            startPolling();
        }
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        if (polling) {
            polling = false;
        }
        super.onStop();
    }
    
}
