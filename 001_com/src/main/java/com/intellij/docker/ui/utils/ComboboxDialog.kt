/*
 * Builds a modal dialog holding one combo box and blocks until it closes, returning the selected
 * item if the person pressed OK.
 */
package com.intellij.docker.ui.utils

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogWrapper
import java.awt.Component
import java.awt.Dimension
import javax.swing.DefaultComboBoxModel
import javax.swing.DefaultListCellRenderer
import javax.swing.JComponent
import javax.swing.JList
import org.jetbrains.annotations.ApiStatus

/** Asks to pick one of [items], each shown as [renderer] gives it; the picked one, or null when the dialog is cancelled. */
@ApiStatus.Internal
fun <T> showComboboxDialog(title: String, items: List<T>, renderer: (T) -> String, okButtonText: String, width: Int, project: Project?): T? {
  // The items are copied into a Vector for the model; with an empty list nothing is selected and
  // OK returns null.
  val comboBox = ComboBox(DefaultComboBoxModel(java.util.Vector(items)))
  comboBox.renderer = object : DefaultListCellRenderer() {
    // Passes the default renderer the text from renderer instead of the raw item; a null value
    // goes through as null.
    override fun getListCellRendererComponent(list: JList<*>?, value: Any?, index: Int, selected: Boolean, focused: Boolean): Component {
      @Suppress("UNCHECKED_CAST")
      return super.getListCellRendererComponent(list, value?.let { renderer(it as T) }, index, selected, focused)
    }
  }
  val dialog = object : DialogWrapper(project) {
    init {
      this.title = title
      setOKButtonText(okButtonText)
      // init() builds the dialog's UI, so it comes after the title and OK text are set.
      init()
    }

    override fun createCenterPanel(): JComponent = comboBox

    // Height is the combo's preferred height plus 80: a 30-pixel combo with width 400 opens at 400
    // by 110.
    override fun getInitialSize(): Dimension = Dimension(width, comboBox.preferredSize.height + 80)
  }
  return if (dialog.showAndGet()) comboBox.item else null
}
