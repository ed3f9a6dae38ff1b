// Stand-in for the IDE host's ThrowableComputable (Java, so that Java lambdas may throw E).
package com.intellij.openapi.util;

@FunctionalInterface
public interface ThrowableComputable<T, E extends Throwable> {
  T compute() throws E;
}
