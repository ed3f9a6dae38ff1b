// Stand-in for the IDE host's SynchronizedClearableLazy: a value built on first request under a lock, which drop() clears so the next request builds it again.
package com.intellij.util.concurrency;

import java.util.function.Supplier;

public final class SynchronizedClearableLazy<T> {
  private final Supplier<? extends T> initializer;
  private T value;
  private boolean initialized;

  public SynchronizedClearableLazy(Supplier<? extends T> initializer) {
    this.initializer = initializer;
  }

  public synchronized T getValue() {
    if (!initialized) {
      value = initializer.get();
      initialized = true;
    }
    return value;
  }

  public synchronized T getValueIfInitialized() {
    return initialized ? value : null;
  }

  public synchronized T drop() {
    T previous = value;
    value = null;
    initialized = false;
    return previous;
  }
}
