// Stand-in for the IDE host's ComboboxWithBrowseButton: a combo box with a "..." button beside it.
package com.intellij.ui

import com.intellij.openapi.ui.ComponentWithBrowseButton
import javax.swing.JComboBox

open class ComboboxWithBrowseButton : ComponentWithBrowseButton<JComboBox<*>>(JComboBox<Any>(), null) {
  val comboBox: JComboBox<*> get() = childComponent
}
