/*
 * Shows an investment history screen with four tab buttons above a ViewPager of four fragments.
 * onCreate looks up the views, fills tabButtons in the same order as the fragment list, then
 * builds the pager. A button click moves the pager to the matching index. The adapter is also
 * registered as the page listener, so it recolors the tab buttons whenever a page is selected. The
 * activity and adapter share the fragment list and the tabButtons array, so their index order must
 * stay aligned.
 */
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
  /**
   * Shared with TabPagerAdapter by reference, and its index order defines the page numbers used by
   * onClick and tabButtons.
   */
  private List fragments = new ArrayList();
  private ViewPager viewPager;
  /**
   * Index i holds the tab for page i; onPageSelected reads it, so it must be filled before any
   * page is selected.
   */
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
    // The order of these four adds fixes page indices 0 to 3, which onClick and tabButtons rely
    // on.
    this.fragments.add(new PreFragment());
    this.fragments.add(new GoingFragment());
    this.fragments.add(new CompleteFragment());
    this.fragments.add(new SettleFragment());
    TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager(), this.fragments);
    this.viewPager.setAdapter(adapter);
    // The adapter doubles as the page listener so tabs are recolored on every page change, swipes
    // included.
    this.viewPager.setOnPageChangeListener(adapter);
    // With four pages, a limit of 3 keeps every non-visible fragment attached, so switching tabs
    // never rebuilds one.
    this.viewPager.setOffscreenPageLimit(3);
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.activity_invest_history_back:
      onBackPressed();
      break;
    case R.id.activity_invest_history_pre:
      // When the page actually changes, the pager calls onPageSelected, which recolors the tabs.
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

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_invest_history);
    findViews();
    this.tabButtons[0] = this.btnPre;
    this.tabButtons[1] = this.btnGoing;
    this.tabButtons[2] = this.btnComplete;
    this.tabButtons[3] = this.btnSettle;
    // Empties the list so setupPager leaves exactly four fragments in it.
    this.fragments.clear();
    setupPager();
  }

  static class TabPagerAdapter extends FragmentPagerAdapter
    implements ViewPager.OnPageChangeListener
  {
    final InvestHistoryActivity activity;
    private List fragments;

    public TabPagerAdapter(InvestHistoryActivity activity, FragmentManager fragmentManager, List fragments)
    {
      super(fragmentManager);
      this.activity = activity;
      this.fragments = fragments;
    }

    public int getCount()
    {
      // Four once setupPager has run, since the list is the activity's own.
      return this.fragments.size();
    }

    public Fragment getItem(int position)
    {
      return (Fragment)this.fragments.get(position);
    }

    public void onPageScrollStateChanged(int state)
    {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageSelected(int position)
    {
      // Highlight the selected tab, show all other tabs in black
      for (int i = 0; ; i++)
      {
        // The loop stops after the last button; position must be below tabButtons.length or the
        // next line throws.
        if (i >= this.activity.tabButtons.length)
          return;
        this.activity.tabButtons[position].setTextColor(this.activity.getResources().getColor(R.color.purple));
        // Example: with position 2, button 2 stays purple and buttons 0, 1 and 3 turn black.
        if (position != i)
          this.activity.tabButtons[i].setTextColor(Color.BLACK);
      }
    }
  }
}
