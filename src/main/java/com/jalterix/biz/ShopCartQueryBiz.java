/*
 * Fetches the shopping cart on a background thread and hands the result to whichever screen
 * created the task. doInBackground downloads the first URL argument and parses it with
 * ResponseParserBiz.parseShopCartList. onPostExecute then either passes the items to the cart
 * fragment or reports only their count to the activity.
 */
package com.jalterix.biz;

import android.os.AsyncTask;

import com.jalterix.activity.ShopActivity;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.LogUtil;
import com.jalterix.view.shopview.ShopCartFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopCartQueryBiz extends
        AsyncTask<String, String, List> {

    /**
     * The constructor used sets only one of these two targets, and showResult checks the fragment
     * first.
     */
    private ShopCartFragment shopCartFragment;
    private ShopActivity shopActivity;


    public ShopCartQueryBiz(ShopCartFragment shopCartFragment) {
        this.shopCartFragment = shopCartFragment;
    }

    public ShopCartQueryBiz(ShopActivity shopActivity) {
        this.shopActivity = shopActivity;
    }

    // 连接网络
    protected List queryCart(String... urlString) {

        // Starts with an empty list so that a failed fetch still yields a list. parseShopCartList
        // also never returns null, so showResult calls size() without a null check.
        List products = new ArrayList();

        try {
            // Only the first argument is used as the URL, and extra arguments are ignored.
            String json = (String) HttpUtil.fetchUrl(1, urlString[0], null);
            products = ResponseParserBiz.parseShopCartList(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    // 数据处理
    protected void showResult(List products) {
        super.onPostExecute(products);
        if (shopCartFragment != null) {
            shopCartFragment.showCartItems(products);
            LogUtil.logInfo("products", "" + products.size());
        } else if (shopActivity != null) {
            shopActivity.onCartCountChanged(products.size());
        }
    }

    // 更新进度
    protected void updateProgress(String... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected List doInBackground(String... arg0) {
        // 在后台线程里执行的主方法
        return queryCart(arg0);
    }

    @Override
    protected void onPostExecute(List result) {
        // 本方法在UI线程中被执行用于UI更新
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        // 在后台方法运行之前被执行，用于初始化操作
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // 用于在任务进行中更新UI界面参数
        updateProgress(values);
    }
}
