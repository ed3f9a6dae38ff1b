// Stand-in for the IDE host's ComboboxWithBrowseButton: a combo box with a "..." button beside it.
package com.intellij.ui

import com.intellij.openapi.ui.ComponentWithBrowseButton
import javax.swing.JComboBox

open class ComboboxWithBrowseButton(comboBox: JComboBox<*> = JComboBox<Any>()) : ComponentWithBrowseButton<JComboBox<*>>(comboBox, null) {
  val comboBox: JComboBox<*> get() = childComponent
}
