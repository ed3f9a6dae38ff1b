// Stand-in for the IDE host's ThrowableConsumer: takes one value and may fail with E.
package com.intellij.util;

@FunctionalInterface
public interface ThrowableConsumer<T, E extends Throwable> {
  void consume(T t) throws E;
}
