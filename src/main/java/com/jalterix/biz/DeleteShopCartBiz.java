/*
 * Sends a delete request for a cart item in the background and reports the result on a
 * ShopCartFragment. The URL passed to execute goes through deleteRequest, and its Boolean reaches
 * onResult, which reloads the cart on success and shows a toast either way.
 */
package com.jalterix.biz;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jalterix.util.HttpUtil;
import com.jalterix.view.shopview.ShopCartFragment;

import org.json.JSONObject;

/**
 * 删除购物车商品的后台请求
 */
public class DeleteShopCartBiz extends AsyncTask {
    ShopCartFragment fragment;


    public DeleteShopCartBiz(ShopCartFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Returns the reply's "success" flag. When the fetch or parse throws, it returns null, because
     * result keeps its initial value.
     */
    protected Boolean deleteRequest(String... params) {
        Boolean result = null;
        try {
            String json = (String) HttpUtil.fetchUrl(1, params[0], null);
            JSONObject jo = new JSONObject(json);
            result = jo.getBoolean("success");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    protected void onResult(final Boolean result) {
        // Null and false both count as failure, and the null check keeps the unboxing in this
        // condition from throwing.
        if(result != null && result) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.loadCart();//重新加载购物车
                    Toast.makeText(fragment.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                }
            });

        }else{
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(fragment.getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return deleteRequest((String) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        onResult((Boolean) o);
    }
}
