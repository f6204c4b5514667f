package com.jalterix.view.investview;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class InvestHomeFragment$15
    implements DialogInterface.OnClickListener
{
    final InvestHomeFragment fragment;

    @Override
    public void onClick(DialogInterface arg0, int arg1)
    {
        fragment.progressDialog = new ProgressDialog(fragment.activity);
        fragment.progressDialog.setProgressStyle(1);
        fragment.progressDialog.setTitle("\u7533\u8D2D\u8FDB\u5EA6");
        fragment.progressDialog.setMessage("\u6B63\u5728\u53D1\u9001\u7B2C1\u4E2A\u8BF7\u6C42....");
        fragment.progressDialog.setIcon(0x7f020025);
        fragment.progressDialog.setMax(fragment.selectedIds.size());
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.setCanceledOnTouchOutside(false);
        fragment.progressDialog.show();
        fragment.sentCount = 0;
        fragment.progressDialog.setProgress(fragment.sentCount);
        fragment.submitOrders();
    }

    InvestHomeFragment$15(InvestHomeFragment fragment)
    {
        this.fragment = fragment;
    }
}
