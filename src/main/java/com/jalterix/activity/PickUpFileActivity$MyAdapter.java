package com.jalterix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public class PickUpFileActivity$MyAdapter extends BaseAdapter
{
  final PickUpFileActivity activity;
  private LayoutInflater inflater;

  public PickUpFileActivity$MyAdapter(PickUpFileActivity paramPickUpFileActivity, Context paramContext)
  {
    this.activity = paramPickUpFileActivity;
    this.inflater = LayoutInflater.from(paramContext);
  }

  public int getCount()
  {
    return this.activity.fileItems.size();
  }

  public Object getItem(int paramInt)
  {
    return null;
  }

  public long getItemId(int paramInt)
  {
    return 0L;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    PickUpFileActivity$ViewHolder localViewHolder;
    if (paramView == null)
    {
      localViewHolder = new PickUpFileActivity$ViewHolder(this.activity);
      paramView = this.inflater.inflate(2130968667, null);
      localViewHolder.icon = ((ImageView)paramView.findViewById(2131428149));
      localViewHolder.titleView = ((TextView)paramView.findViewById(2131427507));
      localViewHolder.infoView = ((TextView)paramView.findViewById(2131428151));
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (PickUpFileActivity$ViewHolder)paramView.getTag();
    }
    localViewHolder.icon.setBackgroundResource(((Integer)((Map)this.activity.fileItems.get(paramInt)).get("img")).intValue());
    localViewHolder.titleView.setText((String)((Map)this.activity.fileItems.get(paramInt)).get("title"));
    localViewHolder.infoView.setText((String)((Map)this.activity.fileItems.get(paramInt)).get("info"));
    return paramView;
  }
}
