package com.baidu.wallet.core.restframework.c;

import com.baidu.wallet.core.restframework.http.HttpStatus;

public abstract interface c
  extends com.baidu.wallet.core.restframework.http.e
{
  public abstract void f();

  public abstract String b();

  public abstract HttpStatus e();
}
