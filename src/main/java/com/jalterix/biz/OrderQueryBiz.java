/*
 * Loads orders in the background for an OrderListActivity and falls back to cached orders when
 * offline. The URL passed to execute goes to queryOrders. The resulting list reaches showOrders on
 * the UI thread, which shows and caches it, or, when it is null, closes the dialog and shows a
 * network-error toast.
 */
package com.jalterix.biz;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jalterix.MyApplication;
import com.jalterix.util.CacheUtil;
import com.jalterix.util.CheckNetUtil;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.memberview.OrderListActivity;

import java.util.List;

public class OrderQueryBiz extends AsyncTask {
    private OrderListActivity activity;

    public OrderQueryBiz(OrderListActivity activity) {
        this.activity = activity;
    }

    protected List queryOrders(String... params) {
        List orders = null;
        try {
            String json = (String) HttpUtil.fetchUrl(1, params[0], null);
            orders = ResponseParserBiz.parseOrderList(json);
        } catch (Exception e) {

            e.printStackTrace();
        }
        //请求失败时读取缓存的订单
        if (!CheckNetUtil.isNetworkAvailable(MyApplication.getAppContext())) {
            try {
                orders = CacheUtil.loadOrders(MyApplication.getAppContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return orders;
    }

    protected void showOrders(List l) {
        if (l == null) {
            DialogUtil.dismiss();
            Toast.makeText(activity, "网络异常",
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.showOrders(l);
            //缓存订单
            try {
                // Saves the list just shown, so the cache holds the latest list the activity
                // received.
                CacheUtil.saveOrders(MyApplication.getAppContext(), l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected Object doInBackground(Object[] o) {
        return queryOrders((String) o[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        showOrders((List) o);
    }
}
