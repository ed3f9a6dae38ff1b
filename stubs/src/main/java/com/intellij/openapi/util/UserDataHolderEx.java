// Stand-in for the IDE host's UserDataHolderEx: user data that is put only when absent, or replaced only when unchanged.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserDataHolderEx extends UserDataHolder {
  /** The value under {@code key}, putting {@code value} there first when there is none. */
  <T> T putUserDataIfAbsent(@NotNull Key<T> key, T value);

  /** Puts {@code newValue} (null: removes) only when the value is still {@code oldValue}. */
  <T> boolean replace(@NotNull Key<T> key, @Nullable T oldValue, @Nullable T newValue);
}
