/*
 * Loads products in the background and delivers them to the Activity or Fragment that built the
 * task, using a cached list when the device is offline. One constructor assigns activity and the
 * other assigns fragment, so only one of them is set. The URL passed to execute goes through
 * queryProducts. showProducts then routes the list by the receiver's runtime type, copying it into
 * a Vector, and caches it on the fragment path.
 */
package com.jalterix.biz;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jalterix.MyApplication;
import com.jalterix.util.CacheUtil;
import com.jalterix.util.CheckNetUtil;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.shopview.CategoryActivity;
import com.jalterix.view.shopview.CategoryFragment;
import com.jalterix.view.shopview.ShopHomeFragment;

import java.util.List;
import java.util.Vector;

/**
 * 商品查询在线或离线商品
 */
public class ProductQueryBiz extends AsyncTask {
    private Activity activity;
    private Fragment fragment;

    public ProductQueryBiz(Activity activity) {
        this.activity = activity;
    }

    public ProductQueryBiz(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The fetch is tried first. If the network is then reported unavailable, cached products that
     * load replace the fetched ones. While online, a network or parse error leaves the list null.
     */
    protected List queryProducts(String... params) {
        List products = null;
        try {
            String json = (String) HttpUtil.fetchUrl(1, params[0], null);
            products = ResponseParserBiz.parseProductList(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //离线状态用fragment.getActivity()
        if (!CheckNetUtil.isNetworkAvailable(MyApplication.getAppContext())) {
            try {
                products = CacheUtil.loadProducts(fragment.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return products;
    }

    protected void showProducts(List l) {
        // Dismissed before anything else, so the dialog closes on both success and failure.
        DialogUtil.dismiss();
        super.onPostExecute(l);
        // On the fragment path, ShopHomeFragment gets onProductsLoaded and CategoryFragment gets
        // addProducts. Other fragment types receive nothing, but the list is still cached.
        if (fragment != null) {
            if (l == null) {
                Toast.makeText(fragment.getActivity(), "网络异常",
                        Toast.LENGTH_SHORT).show();
            } else {
                //显示商品
                if (fragment instanceof ShopHomeFragment) {

                    Vector vector = new Vector();
                    for (int i = 0; i < l.size(); i++) {
                        vector.add(l.get(i));
                    }
                    ((ShopHomeFragment) fragment).onProductsLoaded(vector);
                } else if (fragment instanceof CategoryFragment) {
                    Vector vector = new Vector();
                    for (int i = 0; i < l.size(); i++) {
                        vector.add(l.get(i));
                    }
                    ((CategoryFragment) fragment).addProducts(vector);
                }

            }
            //缓存商品
            try {
                CacheUtil.saveProducts(fragment.getActivity(), l);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With a null list, this toast follows the network-error toast above, so both are
            // shown.
            if (l == null) {
                Toast.makeText(fragment.getActivity(), "没有数据，请重试！",
                        Toast.LENGTH_SHORT).show();
            }
        }

        // On the activity path, only CategoryActivity receives the list, and nothing here writes
        // to the cache.
        if (activity != null) {
            //显示商品列表
            if (l != null && activity instanceof CategoryActivity) {

                Vector vector = new Vector();
                for (int i = 0; i < l.size(); i++) {
                    vector.add(l.get(i));
                }

                ((CategoryActivity) activity).onProductsLoaded(vector);
            }


            if (l == null) {
                Toast.makeText(activity, "没有数据，请重试！",
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    protected void updateProgress(String... progresses) {
        super.onProgressUpdate(progresses);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] o) {
        return queryProducts((String) o[0]);
    }

    /**
     * Only forwards to AsyncTask's own handler; nothing in this class calls publishProgress.
     */
    @Override
    protected void onProgressUpdate(Object[] o) {
        updateProgress((String[]) o);
    }

    @Override
    protected void onPostExecute(Object o) {
        showProducts((List) o);
    }
}
