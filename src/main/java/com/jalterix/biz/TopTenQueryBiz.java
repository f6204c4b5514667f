/*
 * Downloads the top-ten earnings list in the background and shows it on a ServiceFragment. The URL
 * passed to execute is fetched and parsed by ResponseParserBiz.parseUserInfoList, then given to
 * the fragment on the UI thread.
 */
package com.jalterix.biz;

import android.app.Fragment;
import android.os.AsyncTask;

import com.jalterix.util.HttpUtil;
import com.jalterix.view.shopview.ServiceFragment;

import java.util.List;

 /**
 *10大收益
 */

public class TopTenQueryBiz extends
        AsyncTask<String, String, List> {

    /**
     * Held as a plain Fragment, and results reach it only when it is a ServiceFragment.
     */
    private Fragment fragment;


    public TopTenQueryBiz(Fragment fragment) {
        this.fragment = fragment;
    }


    // 连接网络
    protected List queryTopTen(String... urlString) {

        // Stays null when the fetch throws, and parseUserInfoList also returns null on malformed
        // JSON.
        List users = null;

        try {
            String json = (String) HttpUtil.fetchUrl(1, urlString[0], null);
            users = ResponseParserBiz.parseUserInfoList(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    // 数据处理
    protected void showTopTen(List users) {
        super.onPostExecute(users);
        // A null result is dropped, so nothing is passed to the fragment.
        if (users != null) {
            if (fragment instanceof ServiceFragment) {
                ((ServiceFragment) fragment).showTopTen(users);
            }
        }
    }


    @Override
    protected List doInBackground(String... arg0) {
        // 在后台线程里执行的主方法
        return queryTopTen(arg0);
    }

    @Override
    protected void onPostExecute(List result) {
        // 本方法在UI线程中被执行用于UI更新
        showTopTen(result);
    }
}
