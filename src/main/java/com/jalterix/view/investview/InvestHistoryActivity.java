package com.jalterix.view.investview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.jalterix.R;

import java.util.ArrayList;
import java.util.List;

public class InvestHistoryActivity extends FragmentActivity
  implements View.OnClickListener
{
  private Button btnComplete;
  private Button btnGoing;
  private Button btnPre;
  private Button btnSettle;
  private List fragments = new ArrayList();
  private ViewPager viewPager;
  Button[] tabButtons = new Button[4];

  private void findViews()
  {
    this.btnPre = ((Button)findViewById(R.id.activity_invest_history_pre));
    this.btnGoing = ((Button)findViewById(R.id.activity_invest_history_going));
    this.btnComplete = ((Button)findViewById(R.id.activity_invest_history_complete));
    this.btnSettle = ((Button)findViewById(R.id.activity_invest_history_settle));
    this.viewPager = ((ViewPager)findViewById(R.id.activity_invest_history_viewpager));
  }

  private void setupPager()
  {
    PreFragment localPreFragment = new PreFragment();
    this.fragments.add(localPreFragment);
    GoingFragment localGoingFragment = new GoingFragment();
    this.fragments.add(localGoingFragment);
    CompleteFragment localCompleteFragment = new CompleteFragment();
    this.fragments.add(localCompleteFragment);
    SettleFragment localSettleFragment = new SettleFragment();
    this.fragments.add(localSettleFragment);
    TabPagerAdapter localMyPageListAdpter = new TabPagerAdapter(this, getSupportFragmentManager(), this.fragments);
    this.viewPager.setAdapter(localMyPageListAdpter);
    this.viewPager.setOnPageChangeListener(localMyPageListAdpter);
    this.viewPager.setOffscreenPageLimit(3);
  }

  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.activity_invest_history_back:
      onBackPressed();
      break;
    case R.id.activity_invest_history_pre:
      this.viewPager.setCurrentItem(0, true);
      break;
    case R.id.activity_invest_history_going:
      this.viewPager.setCurrentItem(1, true);
      break;
    case R.id.activity_invest_history_complete:
      this.viewPager.setCurrentItem(2, true);
      break;
    case R.id.activity_invest_history_settle:
      this.viewPager.setCurrentItem(3, true);
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_invest_history);
    findViews();
    this.tabButtons[0] = this.btnPre;
    this.tabButtons[1] = this.btnGoing;
    this.tabButtons[2] = this.btnComplete;
    this.tabButtons[3] = this.btnSettle;
    this.fragments.clear();
    setupPager();
  }

  static class TabPagerAdapter extends FragmentPagerAdapter
    implements ViewPager.OnPageChangeListener
  {
    final InvestHistoryActivity activity;
    private List fragments;

    public TabPagerAdapter(InvestHistoryActivity paramInvestHistoryActivity, FragmentManager paramFragmentManager, List paramList)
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
}
