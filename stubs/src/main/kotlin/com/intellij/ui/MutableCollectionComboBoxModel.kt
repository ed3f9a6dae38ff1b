// Stand-in for the IDE host's MutableCollectionComboBoxModel: a combo box model over a list that can be changed.
package com.intellij.ui

import javax.swing.AbstractListModel
import javax.swing.ComboBoxModel

class MutableCollectionComboBoxModel<T> : AbstractListModel<T>(), ComboBoxModel<T> {
  private val items = ArrayList<T>()
  private var selected: Any? = null

  fun getItems(): List<T> = items.toList()

  fun add(item: T) {
    items += item
    fireIntervalAdded(this, items.size - 1, items.size - 1)
  }

  /** The items become [newItems]; the selection stays. */
  fun update(newItems: List<T>) {
    items.clear()
    items += newItems
    fireContentsChanged(this, 0, maxOf(items.size - 1, 0))
  }

  override fun getSize(): Int = items.size

  override fun getElementAt(index: Int): T = items[index]

  override fun getSelectedItem(): Any? = selected

  override fun setSelectedItem(item: Any?) {
    if (selected == item) return
    selected = item
    fireContentsChanged(this, -1, -1)
  }
}
