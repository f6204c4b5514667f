/*
 * Two-method contract where each method receives a c response, one returning boolean.
 */
package com.baidu.wallet.core.restframework.c;

public interface d
{
  void b(c response);

  boolean a(c response);
}
