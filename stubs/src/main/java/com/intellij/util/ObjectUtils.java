// Stand-in for the IDE host's ObjectUtils.
package com.intellij.util;

public final class ObjectUtils {
  public static <T> T tryCast(Object obj, Class<T> type) {
    return type.isInstance(obj) ? type.cast(obj) : null;
  }
}
