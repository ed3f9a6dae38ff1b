// Stand-in for the IDE host's UserDataHolderBase: values under keys, in a concurrent map.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolderEx {
  private final ConcurrentHashMap<Key<?>, Object> data = new ConcurrentHashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T)data.get(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) data.remove(key);
    else data.put(key, value);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> @NotNull T putUserDataIfAbsent(Key<T> key, T value) {
    Object previous = data.putIfAbsent(key, value);
    return previous == null ? value : (T)previous;
  }

  /**
   * Old values are matched with equals, as ConcurrentHashMap does, whereas the host's holder
   * compares the stored value with oldValue by identity.
   */
  @Override
  public <T> boolean replace(Key<T> key, T oldValue, T newValue) {
    if (oldValue == null) return newValue == null ? !data.containsKey(key) : data.putIfAbsent(key, newValue) == null;
    if (newValue == null) return data.remove(key, oldValue);
    return data.replace(key, oldValue, newValue);
  }
}
