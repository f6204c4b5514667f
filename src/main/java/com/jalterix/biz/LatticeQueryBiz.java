/*
 * Fetches a list parsed by ResponseParserBiz.parseExpressList from the URL passed to execute. When
 * the list is not null, it is shown on the LatticeActivity together with the latticeId given at
 * construction.
 */
package com.jalterix.biz;

import android.os.AsyncTask;

import com.jalterix.util.HttpUtil;
import com.jalterix.view.expressView.LatticeActivity;

import java.util.List;

/**
 * 格子铺查询
 */
public class LatticeQueryBiz extends AsyncTask {
    private LatticeActivity activity;
    private int latticeId;

    public LatticeQueryBiz(LatticeActivity activity, int latticeId) {
        this.activity = activity;
        this.latticeId = latticeId;
    }

    protected List queryLattices(String... params) {
        String json = (String) HttpUtil.fetchUrl(1, params[0], null);
        List expressList = ResponseParserBiz.parseExpressList(json);

        return expressList;
    }

    /**
     * A null list leaves the activity unchanged, with no message shown.
     */
    protected void showLattices(List list) {
        if (list != null) {
            //显示
            activity.showList(list, latticeId);
        }
    }

    @Override
    protected Object doInBackground(Object[] o) {
        return queryLattices((String) o[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        showLattices((List) o);
    }
}
