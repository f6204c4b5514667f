package com.baidu.wallet.core.restframework.c;

import android.content.Context;

public abstract interface b
{
  public abstract void a(Context paramContext, a paramRestTask);
}
