// Stand-in for the IDE host's ReadAction. The host stand-in has no read-write lock, so it just computes.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public final class ReadAction {
  public static <T, E extends Throwable> T computeBlocking(ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
