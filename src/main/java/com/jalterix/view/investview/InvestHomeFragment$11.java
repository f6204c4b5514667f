package com.jalterix.view.investview;

import android.util.Log;
import android.view.View;

import com.jalterix.entity.InvestInfo;

class InvestHomeFragment$11
    implements View.OnClickListener
{
    final InvestHomeFragment fragment;
    final InvestInfo info;

    @Override
    public void onClick(View view)
    {
        int id = info.getMaxCount();
        Log.i("info", "id=" + info.getId());
        fragment.loadProductDetail(id);
    }

    InvestHomeFragment$11(InvestHomeFragment fragment, InvestInfo info)
    {
        this.fragment = fragment;
        this.info = info;
    }
}
