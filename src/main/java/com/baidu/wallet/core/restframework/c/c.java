/*
 * Interface extending http.e that also exposes an HttpStatus through e().
 */
package com.baidu.wallet.core.restframework.c;

import com.baidu.wallet.core.restframework.http.HttpStatus;

public interface c
  extends com.baidu.wallet.core.restframework.http.e
{
  void f();

  String b();

  HttpStatus e();
}
