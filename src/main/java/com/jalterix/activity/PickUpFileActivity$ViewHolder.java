package com.jalterix.activity;

import android.widget.ImageView;
import android.widget.TextView;

public final class PickUpFileActivity$ViewHolder
{
  public ImageView icon;
  public TextView infoView;
  public TextView titleView;
  final PickUpFileActivity activity;

  public PickUpFileActivity$ViewHolder(PickUpFileActivity paramPickUpFileActivity)
  {
    this.activity = paramPickUpFileActivity;
  }
}
