package com.intellij.docker.ui.utils

import javax.swing.DefaultListModel
import org.jetbrains.annotations.ApiStatus

/** Removes the elements [predicate] holds for, keeping the order of the others. */
@ApiStatus.Internal
fun <T> DefaultListModel<T>.removeIf(predicate: (T) -> Boolean) {
  for (index in size() - 1 downTo 0) {
    if (predicate(get(index))) remove(index)
  }
}
