// Stand-in for the Baidu Wallet SDK REST layer (com.baidu.wallet.core.restframework.http.f):
// base interface of the task type ...restframework.c.a. Nothing in the app uses it; it
// exists only so the leftover interfaces in src/main/java/com/baidu compile.
package com.baidu.wallet.core.restframework.http;

public interface f {
}
