package com.jalterix.view.investview;

import android.content.DialogInterface;

class InvestHomeFragment$14
    implements DialogInterface.OnClickListener
{
    final InvestHomeFragment fragment;

    @Override
    public void onClick(DialogInterface arg0, int arg1)
    {
        arg0.dismiss();
    }

    InvestHomeFragment$14(InvestHomeFragment fragment)
    {
        this.fragment = fragment;
    }
}
