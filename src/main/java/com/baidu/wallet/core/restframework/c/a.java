package com.baidu.wallet.core.restframework.c;

import com.baidu.wallet.core.restframework.http.f;

import java.io.IOException;

public abstract interface a
  extends f
{
  public abstract c c()
    throws IOException;

  public abstract String d();

  public abstract void a();
}
