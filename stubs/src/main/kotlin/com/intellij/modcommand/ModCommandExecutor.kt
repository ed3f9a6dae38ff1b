// Stand-in for the IDE host's ModCommandExecutor: applies the file commands to the disk and asks for options in a dialog.
package com.intellij.modcommand

import com.intellij.codeInspection.options.OptCheckbox
import com.intellij.codeInspection.options.OptDropdown
import com.intellij.codeInspection.options.OptionContainer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.awt.Desktop
import java.awt.GridLayout
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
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

  /** Creates, deletes and moves files in the order of [command]; the first step that fails ends the run with its message. */
  open fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult {
    for (step in command.unpack()) {
      try {
        when (step) {
          is ModCreateFile -> Files.writeString(Path.of(step.file().path), (step.content() as ModCreateFile.Text).text(), StandardOpenOption.CREATE_NEW)
          is ModDeleteFile -> delete(step.file())
          is ModMoveFile -> Files.move(Path.of(step.file().path), Path.of(step.targetFile().path))
          else -> return Failure("The host stand-in can't apply $step")
        }
      }
      catch (e: IOException) {
        return Failure(e.toString())
      }
    }
    return Result.SUCCESS
  }

  /** A file flagged with [LocalFileSystem.MOVE_TO_TRASH] goes to the desktop's trash; a directory is deleted with all it holds. */
  private fun delete(file: VirtualFile) {
    val path = Path.of(file.path).toFile()
    val deleted = if (file.getUserData(LocalFileSystem.MOVE_TO_TRASH) == true) Desktop.getDesktop().moveToTrash(path) else path.deleteRecursively()
    if (!deleted) throw IOException("Can't delete $path")
  }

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
