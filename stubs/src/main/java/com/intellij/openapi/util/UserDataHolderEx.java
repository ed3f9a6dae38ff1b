// Stand-in for the IDE host's UserDataHolderEx: a UserDataHolder with atomic updates.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserDataHolderEx extends UserDataHolder {
  /** The value under the key, putting the given one there first when there is none. */
  @NotNull <T> T putUserDataIfAbsent(@NotNull Key<T> key, @NotNull T value);

  /** Puts the new value under the key if the key holds the old one (null: none); whether it did. */
  <T> boolean replace(@NotNull Key<T> key, @Nullable T oldValue, @Nullable T newValue);
}
