// Stand-in for the IDE host's CollectionComboBoxModel: a combo box model over a list.
package com.intellij.ui

import javax.swing.DefaultComboBoxModel

class CollectionComboBoxModel<T> : DefaultComboBoxModel<T>() {
  val items: List<T> get() = (0 until size).map { getElementAt(it) }

  fun add(item: T) = addElement(item)

  @Suppress("UNCHECKED_CAST")
  fun getSelected(): T? = selectedItem as T?
}
