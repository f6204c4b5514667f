/*
 * Submits one invest request per game id, one after another, and reports progress and the final
 * count to a Handler. Each request carries the device info, the encoded login name and key, and
 * the id. The calling thread sleeps between requests, so invest must run off the main thread.
 */
package com.jalterix.biz;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalterix.MyApplication;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import java.util.Vector;

import org.json.JSONObject;

public class MultiInvestsBiz {
    /**
     * gids must hold Integers. A 5 is sent after each reply that has a success flag. A 7, with
     * arg1 set to the successes so far, is sent when a reply cannot be read, and the loop stops
     * there. A 6, with arg1 set to the total successes, is sent at the end. Example: replies true,
     * false, true give three 5s, then a 6 with arg1 2.
     */
    public void invest(Handler handler, Vector gids) {
        Log.i("multiInvests",gids.toString());
        int sucCount = 0;
        //请求服务器
        for (Object o : gids) {
            Integer gid = (Integer) o;

            String investUrl = "http://203.0.113.10:6636/sr/USER/GAME/add.ashx?" + PhoneUtil.getDeviceInfo(MyApplication.getAppContext()) +
                    "&ln=" + StringUtil.encode(Const.loginName) + "&gid=" + gid + "&k=" + StringUtil.encode(Const.loginKey);

            String json = (String) HttpUtil.fetchUrl(1, investUrl, null);

            try {
                JSONObject jo = new JSONObject(json);
                Log.i("multiInvests",json);

                boolean success = jo.getBoolean("success");
                if (success) {
                    sucCount ++;
                }

                handler.sendEmptyMessage(5);

                try {
                    Thread.sleep(500);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                Message m = handler.obtainMessage();
                //携带响应消息
                m.arg1 = sucCount;
                m.what = 7;
                handler.sendMessage(m);
                return;
            }

        }
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //处理结果
        Message m = handler.obtainMessage();
        //携带响应消息
        m.arg1 = sucCount;
        m.what = 6;
        handler.sendMessage(m);


    }
}
