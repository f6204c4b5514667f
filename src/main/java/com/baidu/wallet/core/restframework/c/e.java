/*
 * Single-method contract turning a c response into an Object, possibly throwing IOException.
 */
package com.baidu.wallet.core.restframework.c;

import java.io.IOException;

public interface e
{
  Object b(c response)
    throws IOException;
}
