package com.jalterix.view.investview;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jalterix.R;

import java.util.List;

class InvestHistoryActivity$MyPageListAdpter extends FragmentPagerAdapter
  implements ViewPager.OnPageChangeListener
{
  final InvestHistoryActivity activity;
  private List fragments;

  public InvestHistoryActivity$MyPageListAdpter(InvestHistoryActivity paramInvestHistoryActivity, FragmentManager paramFragmentManager, List paramList)
  {
    super(paramFragmentManager);
    this.activity = paramInvestHistoryActivity;
    this.fragments = paramList;
  }

  public int getCount()
  {
    return this.fragments.size();
  }

  public Fragment getItem(int paramInt)
  {
    return (Fragment)this.fragments.get(paramInt);
  }

  public void onPageScrollStateChanged(int paramInt)
  {
  }

  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  public void onPageSelected(int paramInt)
  {
    // Highlight the selected tab, show all other tabs in black
    for (int i = 0; ; i++)
    {
      if (i >= this.activity.tabButtons.length)
        return;
      this.activity.tabButtons[paramInt].setTextColor(this.activity.getResources().getColor(R.color.purple));
      if (paramInt != i)
        this.activity.tabButtons[i].setTextColor(Color.BLACK);
    }
  }
}
