// Stand-in for the IDE host's ModCommandExecutor: asks for options in a dialog; it has no file system to apply file changes to.
package com.intellij.modcommand

import com.intellij.codeInspection.options.OptCheckbox
import com.intellij.codeInspection.options.OptDropdown
import com.intellij.codeInspection.options.OptionContainer
import java.awt.GridLayout
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JTextField

open class ModCommandExecutor {
  interface BatchExecutionResult {
    val message: String?
  }

  enum class Result(override val message: String?) : BatchExecutionResult { SUCCESS(null) }

  private class Failure(override val message: String) : BatchExecutionResult

  open fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult =
    command.unpack().firstOrNull()?.let { Failure("The host stand-in has no file system to apply $it") } ?: Result.SUCCESS

  /** Shows each [ModEditOptions] as a dialog of its controls and goes on with the edited options unless the dialog is cancelled. */
  open fun executeInteractively(context: ActionContext, command: ModCommand) {
    for (step in command.unpack()) {
      if (step is ModEditOptions<*>) editOptions(context, step) else executeInBatch(context, step)
    }
  }

  private fun <T : OptionContainer> editOptions(context: ActionContext, command: ModEditOptions<T>) {
    val container = command.containerSupplier().get()
    val controller = container.optionController
    val fields = container.optionsPane.allControls().map { control ->
      val value = controller.getOption(control.bindId())
      control to when (control) {
        is OptCheckbox -> JCheckBox(control.label(), value as Boolean)
        is OptDropdown -> JComboBox(control.options().values.toTypedArray()).apply { selectedIndex = control.options().keys.indexOf(value) }
        else -> JTextField(value as String)
      }
    }
    val panel = JPanel(GridLayout(0, 1))
    for ((control, field) in fields) {
      if (field !is JCheckBox) panel.add(JLabel(control.label()))
      panel.add(field as JComponent)
    }
    if (JOptionPane.showConfirmDialog(null, panel, command.title(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return
    for ((control, field) in fields) {
      controller.setOption(control.bindId(), when (field) {
        is JCheckBox -> field.isSelected
        is JComboBox<*> -> (control as OptDropdown).options().keys.elementAt(field.selectedIndex)
        else -> (field as JTextField).text
      })
    }
    executeInteractively(context, command.nextCommand().apply(container))
  }

  companion object {
    private val INSTANCE = ModCommandExecutor()

    @JvmStatic fun getInstance(): ModCommandExecutor = INSTANCE
  }
}
