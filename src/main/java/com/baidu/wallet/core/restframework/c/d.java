package com.baidu.wallet.core.restframework.c;

public abstract interface d
{
  public abstract void b(c paramRestResponse);

  public abstract boolean a(c paramRestResponse);
}
