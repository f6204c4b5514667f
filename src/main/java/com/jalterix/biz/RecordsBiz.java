/*
 * Fetches the logged-in user's invest records and fills one ListView with the subset that matches
 * the screen that created the task. onPreExecute picks a Context from the fragment or activity.
 * doInBackground builds the URL from device info and the login globals in Const, then parses every
 * record. onPostExecute filters the records by game state and the complete and settle flags before
 * calling the receiver's show method. Only one of the four lists is filled per run, chosen by the
 * receiver's runtime type.
 */
package com.jalterix.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ListView;

import com.jalterix.entity.InvestRecord;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.investview.CompleteFragment;
import com.jalterix.view.investview.GoingFragment;
import com.jalterix.view.investview.InvestCartActivity;
import com.jalterix.view.investview.PreFragment;
import com.jalterix.view.investview.SettleFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据服务器的返回结果，填充各Fragment或Activity之中的列表ListView
 */
public class RecordsBiz extends AsyncTask {
    Activity activity;    //UI主线程
    Fragment fragment;
    /**
     * These per-screen buckets are created empty in each constructor. An AsyncTask executes only
     * once, so each run starts from empty lists.
     */
    List goingList, completeList, settleList,preList;
    ListView listView;      //需要填充的列表

    /**
     * Set in onPreExecute, before doInBackground calls buildUrl, which needs it for the device id
     * and the device info.
     */
    Context context;  //App上下文


    public RecordsBiz(Activity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
        goingList = new ArrayList();
        completeList = new ArrayList();
        settleList = new ArrayList();
        preList = new ArrayList();
    }

    public RecordsBiz(Fragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
        goingList = new ArrayList();
        completeList = new ArrayList();
        settleList = new ArrayList();
        preList = new ArrayList();
    }

    /**
     * Copies one record's JSON fields into an InvestRecord, and a missing field throws
     * JSONException. The three time fields keep only the text before the first space, so "A B"
     * becomes "A". A value without a space makes substring throw, which ends parsing in
     * queryRecords.
     */
    private InvestRecord parseRecord(JSONObject jo) throws JSONException {
        InvestRecord record = new InvestRecord();
        record.setId(jo.getInt("id"));
        record.setGameId(jo.getInt("gameid"));
        record.setProductId(jo.getInt("productid"));
        record.setCancel(jo.getBoolean("cancel"));
        record.setGameStartTime(jo.getString("gamestarttime").substring(0, jo.getString("gamestarttime").indexOf(" ")));
        record.setGameStopTime(jo.getString("gamestoptime").substring(0,jo.getString("gamestoptime").indexOf(" ")));
        record.setComplete(jo.getBoolean("complete"));
        record.setSettle(jo.getBoolean("settle"));
        record.setState(jo.getString("state"));
        record.setClose(jo.getBoolean("close"));
        record.setBonus(jo.getDouble("bonus"));
        record.setStandardBonus(jo.getDouble("standardbonus"));
        record.setStandardNumber(jo.getInt("standardnumber"));
        record.setCreateTime(jo.getString("createtime").substring(0, jo.getString("createtime").indexOf(" ")));
        record.setProductName(jo.getString("productname"));
        record.setGameState(jo.getInt("gamestate"));
        record.setSaleCount(jo.getInt("salecount"));
        return record;
    }


    /**
     * First refreshes the device model, id and OS version held in Const, then builds the query
     * URL. The logged URL stops before the &k= part, so the login key does not appear in the log.
     */
    private String buildUrl() {
        //构建url
        Const.deviceModel = PhoneUtil.getModel();
        Const.deviceId = PhoneUtil.getDeviceId(context);
        Const.osVersion = PhoneUtil.getOsVersion();

        String recordsUrl = "http://203.0.113.10:6636/sr/USER/GAME/get.ashx?" +
                PhoneUtil.getDeviceInfo(context) + "&ln=" + StringUtil.encode(Const.loginName);
        Log.i("invest", "url=" + recordsUrl);
        return recordsUrl + "&k=" + StringUtil.encode(Const.loginKey);
    }


    /**
     * Any arguments from execute are ignored, because the URL comes from buildUrl. Records sit
     * under "data" as objects keyed "0" to count-1, so a count of 2 reads keys "0" and "1". An
     * exception keeps the records parsed so far, and the result is never null.
     */
    protected List queryRecords(String... params) {
        List records = new ArrayList();
        String recordsUrl = buildUrl();

        //解析获得的json
        try {
            String json = (String) HttpUtil.fetchUrl(1, recordsUrl, null);
            JSONObject wholeObject = new JSONObject(json);
            if (wholeObject.getBoolean("success")) {
                JSONObject jo = wholeObject.getJSONObject("data");
                int count = jo.getInt("count");
                for (int i = 0; i < count; i++) {
                    JSONObject recordObject = jo.getJSONObject(String.valueOf(i));
                    records.add(parseRecord(recordObject));
                }
            } else {
                //发送广播，获取记录错误
                Intent failIntent = new Intent("records_error");
                failIntent.putExtra("cause", "can't get the investrecords");
                fragment.getActivity().sendBroadcast(failIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return records;
    }


    /**
     * 接收网络获取的记录，根据record的大状态，将其加入列表goingList,completeList,settleList,preList之中
     *
     * @param records 网络获取的记录
     */
    protected void dispatchRecords(List records) {

        // Fragment types are tested first. The InvestCartActivity branch is reached only when the
        // fragment matches none of them, as for a task built from an activity. Example: a record
        // with complete false, settle false and game state 1 goes only to the going list.
        if (fragment instanceof GoingFragment) {
            //分发记录给进行中的列表
            for (InvestRecord record : (List<InvestRecord>) records) {
                if (record.isComplete() && record.isSettle()) continue;
                if(record.getGameState() != 1) continue;
                goingList.add(record);
            }
            ((GoingFragment) fragment).showRecords(listView, goingList);
        } else if (fragment instanceof CompleteFragment) {
            //分发记录给已完成的列表
            for (InvestRecord record : (List<InvestRecord>) records) {
                if (record.isSettle()) continue;//已结算的不属于"已完成"
                if (record.getGameState() != 2) continue; //未完成的不属于"已完成"
                completeList.add(record);
            }
            ((CompleteFragment) fragment).showRecords(listView, completeList);
        } else if (fragment instanceof SettleFragment) {
            //分发记录给已经结算的列表
            for (InvestRecord record : (List<InvestRecord>) records) {
                // A settled record is kept whatever its game state or complete flag.
                if (record.isSettle()) {
                    settleList.add(record);
                }
            }
            // 将清单设置到adapter中
            ((SettleFragment) fragment).setupList(listView, settleList);
        } else if (fragment instanceof PreFragment) {
            //分发记录给未开始的列表
            for (InvestRecord record : (List<InvestRecord>) records) {
                if (record.isComplete() && record.isSettle()) continue;
                if(record.getGameState() != 0) continue;
                preList.add(record);
            }
            ((PreFragment) fragment).showRecords(listView, preList);
        } else if (activity instanceof InvestCartActivity) {
            //分发记录给未开始的列表
            for (InvestRecord record : (List<InvestRecord>) records) {
                // Same filter as the PreFragment branch: the record must not be both complete and
                // settled, and its game state must be 0.
                if (record.isComplete() && record.isSettle()) continue;
                if(record.getGameState() != 0) continue;
                preList.add(record);
            }
            ((InvestCartActivity) activity).showRecords(listView, preList);
        }
    }

    @Override
    protected void onPreExecute() {
        if (fragment != null)
            context = fragment.getActivity();
        else if (activity != null)
            context = activity;
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] o) {
        return queryRecords();
    }

    @Override
    protected void onPostExecute(Object o) {
        dispatchRecords((List) o);
    }
}
