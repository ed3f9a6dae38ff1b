package com.intellij.docker.ui.components

import com.intellij.ui.CollectionComboBoxModel
import org.jetbrains.annotations.ApiStatus

/** A combo box model whose first item stands selected while nothing is. */
@ApiStatus.Internal
class FirstItemIfEmptySelectionComboBoxModel<T> : CollectionComboBoxModel<T>() {
  override fun getSelectedItem(): Any? = super.getSelectedItem() ?: items.firstOrNull()
}
