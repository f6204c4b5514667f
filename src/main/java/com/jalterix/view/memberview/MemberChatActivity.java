/*
 * Shows a member's message thread, sends new messages and can record a voice clip. `initViews`
 * starts a background loop that fetches the thread right away and then every 30 seconds, and
 * `postMessage` sends typed text on the same thread pool. Both pass the server's JSON string to
 * the main-thread `handler` in a `Message` whose `what` is 0 for a send and 1 for a poll.
 * `handleResult` parses that JSON into the shared `messages` list that backs the adapter. `onStop`
 * and `onStart` switch the polling loop off and on through the `polling` flag and the `pollRound`
 * counter.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.adapter.MemberChatAdapter;
import com.jalterix.entity.Msg;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberChatActivity extends Activity {

    /**
     * Views are looked up once in initViews; setListeners relies on them being non-null, so
     * onCreate must call initViews first.
     */
    private Button sendButton;
    private ImageButton backButton;
    private ListView listView;
    /**
     * Ten worker threads; each polling loop holds one thread for its whole life, mostly asleep.
     */
    private ExecutorService executor;
    private MemberChatAdapter adapter;
    private ImageView panelToggleButton;
    private ImageView extraButton;
    private ImageView recordButton;
    EditText inputEdit;
    /**
     * The voice animation now playing, kept so a second tap can stop it before starting another.
     */
    AnimationDrawable animation;
    LinearLayout panel;
    MediaRecorder recorder;
    AlertDialog dialog;
    /**
     * Starts true, so the loop started from onCreate runs, and the first onStart does not start a
     * second one.
     */
    boolean polling = true;
    /**
     * Counts polling loops started; a loop runs only while its own round still equals this, so
     * starting a new loop ends any older one.
     */
    int pollRound;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread and may touch views; worker threads only post to it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            handleResult(msg);
        }
    };
    /**
     * Backing list handed to the adapter; handleResult refills this same object rather than
     * replacing it once the adapter exists.
     */
    List messages = new ArrayList();

    /**
     * Reads entries stored under the string keys "0" to "count-1" and walks them from the highest
     * key down, so count 3 yields the entries for "2", "1", "0" in that order. A count of zero or
     * less gives an empty list, and a missing field throws JSONException.
     */
    private List parseMessages(JSONObject json) throws JSONException {
        // The count arrives as a string, so a non-numeric value throws NumberFormatException and
        // not JSONException.
        int count = Integer.parseInt(json.getString("count"));
        JSONObject data;
        List msgs = new ArrayList();
        if (count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                data = json.getJSONObject(String.valueOf(i));
                Msg msg = new Msg();
                msg.setUsername(data.getString("username"));
                msg.setGuest(data.getBoolean("guest"));
                msg.setCreateTime(data.getString("createtime"));
                msg.setMessage(data.getString("message"));
                msg.setIp(data.getString("ip"));
                msg.setId(data.getInt("id"));
                msgs.add(msg);
            }
        }

        return msgs;
    }

    /**
     * Fills the global device fields that postMessage sends with every post, so it runs in
     * onCreate before any send can happen.
     */
    private void initDeviceInfo() {
        Const.deviceModel = PhoneUtil.getModel();
        Const.deviceId = PhoneUtil.getDeviceId(getApplicationContext());
        Const.osVersion = PhoneUtil.getOsVersion();
    }

    /**
     * `what` tells a send reply (0) from a poll reply (1). A success replaces the whole visible
     * thread with the server's copy, and a reply with success false shows the server's "msg" text.
     * Any exception, including a null JSON string, is caught; a toast appears only for sends, so
     * poll failures stay silent.
     */
    private void handleResult(Message msg) {

        Bundle b = msg.getData();
        try {
            String jsonStr = b.getString("json");
            Log.i("getMsg", jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            boolean success = json.getBoolean("success");

            if (success) {

                JSONObject data = json.getJSONObject("data");
                // The input box is cleared only when a send succeeded, so failed text stays for a
                // retry.
                if (msg.what == 0) {
                    inputEdit.setText("");
                }

                // The first successful reply creates the adapter around the parsed list; later
                // ones empty `messages` in place and add the new entries, so the adapter still
                // holds the same list and only needs notifying.
                if (adapter == null) {
                    messages = parseMessages(data);
                    adapter = new MemberChatAdapter(this, messages);
                    listView.setAdapter(adapter);
                } else {
                    if (messages != null) {
                        messages.removeAll(messages);
                    }
                    messages.addAll(parseMessages(data));
                    adapter.notifyDataSetChanged();
                }

                // Scrolls to the newest entry after every refresh, which also pulls the view down
                // on each 30-second poll.
                listView.setSelection(adapter.getCount() - 1);

                // Listener is set again on every successful reply; it reads `messages` at tap
                // time, so it always sees the latest contents.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView parent, View view, int position,
                                            long id) {

                        // Non-guest entries of type 5 animate the view `imageview_voice_icon`, and
                        // guest entries of type 1 animate the view `imageview`; other types do
                        // nothing on tap.
                        if (!((Msg) messages.get(position)).isGuest()) {
                            if (((Msg) messages.get(position)).getType() == 5) {
                                ImageView img = (ImageView) view
                                        .findViewById(R.id.imageview_voice_icon);
                                // Stops the previous animation before taking the new one, so only
                                // one item plays at a time.
                                if (animation != null && animation.isRunning()) {
                                    animation.stop();
                                    animation = null;
                                }
                                animation = (AnimationDrawable) img.getDrawable();
                                animation.start();

                            }
                        } else {
                            if (((Msg) messages.get(position)).getType() == 1) {
                                ImageView img = (ImageView) view.findViewById(R.id.imageview);
                                if (animation != null && animation.isRunning()) {
                                    animation.stop();
                                    animation = null;
                                }
                                animation = (AnimationDrawable) img.getDrawable();
                                animation.start();
                            }
                        }

                    }
                });

            } else {
                Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (msg.what == 0) {
                Toast.makeText(getApplicationContext(), "发送失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the upload on the thread pool and returns at once. The reply is posted to the handler
     * tagged with `what`. If the HTTP call throws, the exception is only printed and no message
     * reaches handleResult.
     */
    final void postMessage(final String url, final int what, final String message) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {

                    // Login name, key and device details come from the global fields set by
                    // initDeviceInfo and at login.
                    Map params = new HashMap();
                    params.put("ln", Const.loginName);
                    params.put("k", Const.loginKey);
                    params.put("ap", "lcbappi");
                    params.put("imei", Const.deviceId);
                    params.put("dv", Const.deviceModel);
                    params.put("io", "Android");
                    params.put("vr", Const.osVersion);

                    Map fields = new HashMap();
                    fields.put("message", message);
                    fields.put("pages", "20");

                    String jsonStr = HttpUtil.postMultipart(url, params, fields);
                    Log.i("msgPost", jsonStr);

                    Bundle b = new Bundle();
                    b.putString("json", jsonStr);
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.setData(b);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews() {

        listView = (ListView) this.findViewById(R.id.listView);
        sendButton = (Button) this.findViewById(R.id.sendButton);
        inputEdit = (EditText) this.findViewById(R.id.msgInputter);
        backButton = (ImageButton) this.findViewById(R.id.backButton);
        panelToggleButton = (ImageView) this.findViewById(R.id.panelToggleButton);
        extraButton = (ImageView) this.findViewById(R.id.extra_buttton);
        recordButton = (ImageView) this.findViewById(R.id.button_voice);
        panel = (LinearLayout) this.findViewById(R.id.relativeLayout1);
        // The executor must exist before loadMessages, which submits to it right away.
        executor = Executors.newFixedThreadPool(10);
        // Starts the first polling loop here, not in onStart, so the thread begins fetching as
        // soon as the views exist.
        loadMessages();
    }

    private void setListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String message = inputEdit.getText().toString();
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(getApplicationContext(), "输入空的有什么意义呢？", Toast.LENGTH_SHORT).show();
                } else {
                    // 发送成功后才清空输入框
                    postMessage("http://203.0.113.10:6636/sr/MESSAGE/USER/APP/add.ashx?ap=lcbappi", 0, message);
                }
            }
        });

        panelToggleButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (panel.getVisibility() == View.GONE) {
                    panel.setVisibility(View.VISIBLE);
                } else {
                    panel.setVisibility(View.GONE);
                }
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showVoiceDialog();
            }
        });

        extraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    private void loadMessages() {

        // Captures this loop's round; a later call increments pollRound and the older loop ends at
        // its next check.
        final int round = ++pollRound;
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Polls the server every 30 seconds while the activity is started; a later round replaces it
                while (polling && round == pollRound) {

                    try {

                        // Rebuilt each pass, so the latest login name and key are used; the key is
                        // added separately only to keep it out of the log line above.
                        String url = "http://203.0.113.10:6636/sr/MESSAGE/USER/APP/get.ashx?" + PhoneUtil.getDeviceInfo(getApplicationContext()) + "&ln=" + StringUtil.encode(Const.loginName);
                        Log.i("getMemberMsg", url);
                        String result = (String) HttpUtil.fetchUrl(1, url + "&k=" + StringUtil.encode(Const.loginKey), null);
                        Log.i("getPostMsg", result);
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("json", result);
                        // Tag 1 marks a poll, so handleResult neither clears the input nor shows a
                        // network toast on failure.
                        msg.what = 1;
                        msg.setData(b);
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The sleep comes after the fetch, so the first fetch happens at once. A
                        // stop is only noticed when the sleep ends, up to 30 seconds later.
                        // Example: onStop then onStart within that window makes round 2, so the
                        // round-1 loop wakes, sees 1 ≠ 2 and exits.
                        Thread.sleep(30000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Hides the extra panel and opens a dialog whose button records while held: pressing creates
     * and starts a recorder, and lifting dismisses the dialog and frees the recorder. Errors in
     * either step are only printed.
     */
    final void showVoiceDialog() {

        try {
            panel.setVisibility(View.GONE);
            dialog = new AlertDialog.Builder(this).create();
            View v = View.inflate(this, R.layout.voice_dialog, null);
            dialog.setView(v);
            dialog.show();

            final TextView statusText = (TextView) v.findViewById(R.id.status_text);

            final Button startRecord = (Button) v.findViewById(R.id.button);

            startRecord.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                statusText.setText("正在录音");
                                // MediaRecorder requires this order: source, then output format,
                                // then encoder and audio settings, then output file, then prepare,
                                // then start. Calling them in another order throws.
                                recorder = new MediaRecorder();
                                // 设置音频录入源
                                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                // 设置录制音频的输出格式
                                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                                // 设置音频的编码格式
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                                // 设置音频记录的声道数
                                recorder.setAudioChannels(1);
                                // 设置音频编码的比特率和采样率(默认编码AMR_NB: 单声道, 8000Hz, 最高12200bps)
                                recorder.setAudioEncodingBitRate(12200);
                                // Twelve thousand two hundred bits per second at 8000 Hz mono is
                                // the existing comment's AMR_NB limit; other encoders may ignore
                                // or reject these values.
                                recorder.setAudioSamplingRate(8000);
                                // 指定录制的文件
                                recorder.setOutputFile(Tools.getAudioFile().getAbsolutePath());
                                // 使用更改后的参数准备 MediaRecorder 录制
                                recorder.prepare();
                                // 开始录制
                                recorder.start();
                                break;
                            case MotionEvent.ACTION_UP:

                                // Stop, reset and release must follow a successful start; if no
                                // recorder was started, the null field throws, and the exception
                                // is caught below.
                                dialog.dismiss();
                                dialog = null;
                                recorder.stop();
                                recorder.reset();
                                recorder.release();
                                recorder = null;
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the event unconsumed.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order matters: device info first, then views (which also start polling), then listeners
     * that use those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_chat_activtiy);
        initDeviceInfo();
        initViews();
        setListeners();
    }

    /**
     * Restarts polling only after an onStop; on the first start after onCreate the flag is still
     * true and the loop started in initViews continues.
     */
    @Override
    protected void onStart() {

        if (!polling) {
            polling = true;
            loadMessages();
        }

        super.onStart();
    }

    /**
     * Only clears the flag; the running loop exits once its current sleep ends.
     */
    @Override
    protected void onStop() {

        if (polling) {
            polling = false;
        }

        super.onStop();
    }

}
