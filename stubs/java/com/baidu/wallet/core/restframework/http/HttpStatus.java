// Stand-in for the Baidu Wallet SDK REST layer
// (com.baidu.wallet.core.restframework.http.HttpStatus): an HTTP status code, the return type
// of ...restframework.c.c.e(). Nothing in the app uses it; it exists only so the leftover
// interfaces in src/main/java/com/baidu compile.
package com.baidu.wallet.core.restframework.http;

public final class HttpStatus {
    private final int value;

    public HttpStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
