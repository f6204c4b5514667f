package com.jalterix.view.investview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalterix.entity.InvestInfo;
import com.jalterix.util.Const;

class InvestHomeFragment$12
    implements View.OnLongClickListener
{
    final InvestHomeFragment fragment;
    final ImageView markView;
    final InvestInfo info;

    @Override
    public boolean onLongClick(View arg0)
    {
        if(markView.getVisibility() == View.INVISIBLE)
        {
            if(!Const.isLogin)
                Toast.makeText(fragment.activity, "\u60A8\u8FD8\u672A\u767B\u5F55\uFF0C\u8BF7\u5148\u767B\u5F55", Toast.LENGTH_SHORT).show();
            else
            if(fragment.investRecords == null)
                Toast.makeText(fragment.activity, "\u6B63\u5728\u83B7\u53D6\u7528\u6237\u6295\u8D44\u8BB0\u5F55\uFF0C\u8BF7\u7A0D\u5019\u3002", Toast.LENGTH_SHORT).show();
            else
            if(fragment.investRecords == null || fragment.investRecords != null && fragment.investRecords.size() == 0 || fragment.investRecords != null && fragment.investRecords.size() != 0 && !InvestHomeFragment.access$3100(fragment, info.getMaxCount(), fragment.investRecords))
            {
                if(info.getCycle() == info.getSold())
                {
                    Drawable drawable = fragment.activity.getResources().getDrawable(2130903153);
                    InvestHomeFragment.popup.setBackgroundDrawable(drawable);
                    InvestHomeFragment.popup.showAsDropDown(fragment.actionButton, -100, -77);
                } else
                if(fragment.qualifyStatus == 0)
                    Toast.makeText(fragment.activity, "\u5C1A\u672A\u7533\u8BF7\u5927\u6295\u5BB6\u8D44\u683C\uFF0C\u8BF7\u524D\u5F80\u300C\u4E2A\u4EBA\u4FE1\u606F-->\u5927\u6295\u5BB6\u5E10\u6237\u300D\u7533\u8BF7", Toast.LENGTH_LONG).show();
                else
                if(fragment.balance < info.getRate())
                {
                    Drawable drawable = fragment.activity.getResources().getDrawable(2130903151);
                    InvestHomeFragment.popup.setBackgroundDrawable(drawable);
                    InvestHomeFragment.popup.showAsDropDown(fragment.actionButton, -100, -77);
                } else
                {
                    markView.setVisibility(View.VISIBLE);
                    fragment.selectedViews.add(markView);
                    fragment.selectedIds.add(Integer.valueOf(info.getId()));
                    fragment.balance = (int)(fragment.balance - info.getRate());
                    fragment.balanceText.setText("\u6295\u8D44\u4F59\u989D\n @" + fragment.balance);
                    fragment.actionButton.setText("\u786E\u8BA4\n\u7533\u8D2D");
                    fragment.hintText.setText("\u76EE\u524D\u52FE\u9009" + fragment.selectedIds.size() + "\u9879\u5546\u54C1\n\u70B9\u51FB-->\u300C\u786E\u8BA4\u7533\u8D2D\u300D\u624D\u5B8C\u6210\u6295\u8D44");
                }
            } else
            if(fragment.investRecords != null && fragment.investRecords.size() != 0 && InvestHomeFragment.access$3100(fragment, info.getMaxCount(), fragment.investRecords))
            {
                Drawable drawable = fragment.activity.getResources().getDrawable(2130903152);
                InvestHomeFragment.popup.setBackgroundDrawable(drawable);
                InvestHomeFragment.popup.showAsDropDown(fragment.actionButton, -100, -77);
            }
        } else
        {
            markView.setVisibility(View.INVISIBLE);
            fragment.selectedViews.remove(markView);
            for(int j = 0; j < fragment.selectedIds.size(); j++)
                if(info.getId() == ((Integer)fragment.selectedIds.get(j)).intValue())
                    fragment.selectedIds.remove(j);

            fragment.balance = (int)(fragment.balance + info.getRate());
            fragment.balanceText.setText("\u6295\u8D44\u4F59\u989D\n @" + fragment.balance);
            if(fragment.selectedIds.size() == 0)
            {
                fragment.hintText.setText("\u8BD5\u8BD5\u770B\n[\u957F\u6309]\u4E00\u9879\u5546\u54C1");
                fragment.actionButton.setText("\u64CD\u4F5C\n\u5C0F\u79D8\u8BC0");
            } else
            {
                fragment.hintText.setText("\u76EE\u524D\u52FE\u9009" + fragment.selectedIds.size() + "\u9879\u5546\u54C1\n\u70B9\u51FB-->\u300C\u786E\u8BA4\u7533\u8D2D\u300D\u624D\u5B8C\u6210\u6295\u8D44");
            }
        }
        return true;
    }

    InvestHomeFragment$12(InvestHomeFragment fragment, ImageView markView, InvestInfo info)
    {
        this.fragment = fragment;
        this.markView = markView;
        this.info = info;
    }
}
