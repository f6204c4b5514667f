/*
 * Interface extending f; its c method returns a c and may throw IOException.
 */
package com.baidu.wallet.core.restframework.c;

import com.baidu.wallet.core.restframework.http.f;

import java.io.IOException;

public interface a
  extends f
{
  c c()
    throws IOException;

  String d();

  void a();
}
