/*
 * Fetches a list of order details in the background for an OrderStatusActivity and hands it to
 * onOrdersLoaded, with no cache fallback. The URL passed to execute is parsed by
 * ResponseParserBiz.parseOrderDetailList. Any exception leaves the result null, which showStatus
 * turns into a closed dialog and a network-error toast.
 */
package com.jalterix.biz;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.memberview.OrderStatusActivity;

import java.util.List;

public class OrderStatusBiz extends AsyncTask {

    private OrderStatusActivity activity;

    public OrderStatusBiz(OrderStatusActivity  activity) {
        this.activity = activity;
    }

    protected List queryStatus(String... params) {
        List orderDetails = null;
        try {
            String json = (String) HttpUtil.fetchUrl(1, params[0], null);
            orderDetails = ResponseParserBiz.parseOrderDetailList(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderDetails;
    }

    protected void showStatus(List l) {
        if (l == null) {
            DialogUtil.dismiss();
            Toast.makeText(activity, "网络异常",
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.onOrdersLoaded(l);
        }

    }


    @Override
    protected Object doInBackground(Object[] o) {
        return queryStatus((String) o[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        showStatus((List) o);
    }
}
