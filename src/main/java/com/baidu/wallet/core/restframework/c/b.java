/*
 * Single-method callback contract taking an Android Context and an a task.
 */
package com.baidu.wallet.core.restframework.c;

import android.content.Context;

public interface b
{
  void a(Context context, a task);
}
