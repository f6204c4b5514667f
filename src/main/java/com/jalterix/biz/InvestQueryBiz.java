/*
 * Loads invest products in the background and falls back to a local cache when the device is
 * offline. The list goes to the Fragment given at construction. The URL passed to execute reaches
 * queryInvests, and the list then goes through onPostExecute into showInvests. showInvests chooses
 * the receiving method by the fragment's runtime type and stores the list through CacheUtil.
 * InvestHomeFragment gets the list as a Vector in server order, and ServiceFragment gets it sorted
 * by sales ratio.
 */
package com.jalterix.biz;

import android.app.Fragment;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jalterix.MyApplication;
import com.jalterix.entity.InvestInfo;
import com.jalterix.util.CacheUtil;
import com.jalterix.util.CheckNetUtil;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.investview.InvestHomeFragment;
import com.jalterix.view.shopview.ServiceFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 投资商品查询在线或离线商品
 */
public class InvestQueryBiz extends AsyncTask {
    private Fragment fragment;

    public InvestQueryBiz(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns a new list ordered from highest to lowest saleCount/standardNumber by insertion
     * sort, or null for an empty input. Elements must be InvestInfo. Example: ratios 3/10, 5/10
     * and 1/10 come out as 5/10, 3/10, 1/10. Equal ratios keep their input order, since a swap
     * needs a strictly greater ratio.
     */
    private ArrayList sortByRate(List l) {

        ArrayList arrayList = null;
        if (l.isEmpty()) return arrayList;
        int len = l.size();
        InvestInfo[] iis = new InvestInfo[len];
        for (int i = 0; i < len; i++) {
            iis[i] = (InvestInfo) l.get(i);
        }

        //从大到小插入排序
        for (int i = 0; i < len; i++) {
            for (int j = i; j > 0; j--) {
                // Casting before dividing makes this a floating-point division, so fractional
                // ratios such as 0.3 and 0.5 compare as fractions.
                if ((double) iis[j].getSaleCount() / iis[j].getStandardNumber() > (double) iis[j - 1].getSaleCount() / iis[j - 1].getStandardNumber()) {
                    InvestInfo temp = iis[j - 1];
                    iis[j - 1] = iis[j];
                    iis[j] = temp;
                    //从右往左依次交换
                }
            }
        }//sort完成

        //加入arraylist
        arrayList = new ArrayList();
        for (int i = 0; i < iis.length; i++) {
            arrayList.add(iis[i]);
        }

        return arrayList;
    }

    /**
     * Tries the server first. If the network is then reported unavailable, a cached list that
     * loads replaces whatever the fetch produced. A null result reaches showInvests as the
     * network-error toast.
     */
    protected List queryInvests(String... params) {
        List investInfos = null;
            try {
                String json = (String) HttpUtil.fetchUrl(1, params[0], null);
                investInfos = ResponseParserBiz.parseInvestInfoList(json);
            } catch (Exception e) {
                DialogUtil.dismiss();
                e.printStackTrace();
            }
        if (!CheckNetUtil.isNetworkAvailable(MyApplication.getAppContext())) {
            try {
                investInfos = CacheUtil.loadInvests(MyApplication.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return investInfos;
    }

    protected void showInvests(List l) {
        super.onPostExecute(l);

        if (fragment != null) {
            if (l == null) {
                Toast.makeText(fragment.getActivity(), "网络异常",
                        Toast.LENGTH_SHORT).show();
            } else {
                //判断目标fragment的类型，并将结果传回
                if (fragment instanceof InvestHomeFragment) {
                    Vector vector = new Vector();
                    for (int i = 0; i < l.size(); i++) {
                        vector.add(l.get(i));
                    }
                    ((InvestHomeFragment) fragment).addProducts(vector);
                } else if (fragment instanceof ServiceFragment) {
                    ((ServiceFragment)fragment).setRankList(sortByRate(l));
                }
            }
            //缓存投资商品
            try {
                // Stores the delivered list through CacheUtil.saveInvests. queryInvests reads
                // CacheUtil.loadInvests when offline.
                CacheUtil.saveInvests(fragment.getActivity(), l);
            } catch (Exception e) {
                e.printStackTrace();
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
        return queryInvests((String) o[0]);
    }

    @Override
    protected void onProgressUpdate(Object[] o) {
        updateProgress((String[]) o);
    }

    @Override
    protected void onPostExecute(Object o) {
        showInvests((List) o);
    }

}
