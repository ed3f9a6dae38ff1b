// Stand-in for the IDE host's ComboBox: a Swing combo box of the given items.
package com.intellij.openapi.ui

import javax.swing.ComboBoxModel
import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox

open class ComboBox<E>(model: ComboBoxModel<E>) : JComboBox<E>(model) {
  constructor(items: Array<E>) : this(DefaultComboBoxModel(items))

  @Suppress("UNCHECKED_CAST")
  val item: E get() = selectedItem as E
  constructor() : this(DefaultComboBoxModel<E>())
}
