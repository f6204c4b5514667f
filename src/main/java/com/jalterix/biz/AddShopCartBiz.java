/*
 * Adds a product to the shopping cart in the background and toasts the outcome on a
 * GoodsDetailActivity. The request URL passed to execute reaches addToCart through doInBackground,
 * and its Boolean travels through onPostExecute into showResult.
 */
package com.jalterix.biz;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jalterix.util.HttpUtil;
import com.jalterix.view.shopview.GoodsDetailActivity;

import org.json.JSONObject;

/**
 * 加入购物车
 */
public class AddShopCartBiz extends AsyncTask {
    GoodsDetailActivity activity;

    public AddShopCartBiz(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the "success" flag of the JSON reply. Any failure, such as no reply, bad JSON or a
     * missing field, is caught and becomes false, so the result is never null.
     */
    protected Boolean addToCart(String... params) {
        Boolean result = null;
        try {
            String json = (String) HttpUtil.fetchUrl(1, params[0], null);
            JSONObject jo = new JSONObject(json);
            result = jo.getBoolean("success");

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 显示添加结果
     *
     * @param result 结果
     */
    protected void showResult(final Boolean result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    Toast.makeText(activity, "加入购物车成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "加入失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return addToCart((String) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResult((Boolean) o);
    }
}
