package com.jalterix.view.investview;

import android.content.Intent;
import android.view.View;

import com.jalterix.util.Const;
import com.jalterix.util.ToastUtil;
import com.jalterix.view.memberview.SignInActivity;

class InvestDetailActivityClosure9
  implements View.OnClickListener
{
  final InvestDetailActivity activity;

  InvestDetailActivityClosure9(InvestDetailActivity paramInvestDetailActivity)
  {
    this.activity = paramInvestDetailActivity;
  }

  public void onClick(View paramView)
  {
    // Not signed in: go to the sign-in screen first
    if (!Const.isLogin)
    {
      Intent localIntent = new Intent(this.activity, SignInActivity.class);
      this.activity.startActivity(localIntent);
    }
    else if (!this.activity.investInfo.isAvailable())
    {
      ToastUtil.showToast(this.activity, "已过期！");
    }
    else
    {
      this.activity.confirmInvest();
    }
  }
}
