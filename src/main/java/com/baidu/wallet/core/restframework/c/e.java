package com.baidu.wallet.core.restframework.c;

import java.io.IOException;

public abstract interface e
{
  public abstract Object b(c paramRestResponse)
    throws IOException;
}
