/*
 * Helps with text fields that carry a browse button. One helper shows the result of probing an
 * executable as a hint and as validation state. The others wire a browse dialog that accepts
 * several files and joins their texts with FILES_SEPARATOR, and add path completion to the field.
 */
package com.intellij.docker.ui.utils

import com.intellij.docker.ui.components.JBTextFieldWithHint
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.BrowseFolderActionListener
import com.intellij.openapi.ui.BrowseFolderDescriptor
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.openapi.ui.TextComponentAccessor
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.vfs.VirtualFile

import javax.swing.JComponent
import javax.swing.JTextField

import kotlin.jvm.JvmOverloads
import kotlin.jvm.optionals.getOrNull

import org.jetbrains.annotations.ApiStatus

private const val FILES_SEPARATOR = "; "

@ApiStatus.Internal
fun TextFieldWithBrowseButton.updateExecutableVersion(versionResult: Result<Any?>) {
  updateValidationInfo(versionResult)

  // A successful result shows its value's toString() as the hint, so a successful null value shows
  // the text "null".
  if (versionResult.isSuccess) {
    setHint(versionResult.getOrNull().toString())
  }

  // A failure clears any earlier hint.
  versionResult.exceptionOrNull()?.let { setHint("") }
  invalidate()
  repaint()
}

private fun TextFieldWithBrowseButton.updateValidationInfo(result: Result<Any?>) {
  // If no validator is installed on this field, validation is left as it was.
  val validator = ComponentValidator.getInstance(this).getOrNull()
  validator?.let {
    if (result.isSuccess) {
      val currentInfo = it.validationInfo
      // Success clears only an error and keeps a warning already shown.
      if (currentInfo != null && !currentInfo.warning) {
        it.updateInfo(null)
      }
    }

    // A failure replaces the info with an error carrying the exception message, or a fixed
    // fallback text when the message is null.
    result.exceptionOrNull()?.let { e ->
      it.updateInfo(ValidationInfo(e.message ?: "Unknown error", this))
    }
  }
  validator?.run { revalidate() }
}

private fun TextFieldWithBrowseButton.setHint(hint: String) {
  // The cast throws ClassCastException unless the field's text field is a JBTextFieldWithHint.
  val textField = this.textField as JBTextFieldWithHint
  textField.hint = hint
}

@ApiStatus.Internal
@JvmOverloads
fun <T : JComponent> installMultiFileCompletionAndBrowseDialog(
  project: Project?,
  component: ComponentWithBrowseButton<T>,
  textField: JTextField,
  fileChooserDescriptor: FileChooserDescriptor,
  textComponentAccessor: TextComponentAccessor<T>,
  fileChosen: ((VirtualFile) -> String)? = null,
) {
  val application = ApplicationManager.getApplication()
  // With no application, nothing is installed: the component gets no browse action and no
  // completion.
  if (application == null) {
    return
  }

  val browseFolderDescriptor = BrowseFolderDescriptor.asBrowseFolderDescriptor(fileChooserDescriptor)
  // A supplied converter replaces the descriptor's file-to-text conversion, which the listener
  // uses for each chosen file.
  if (fileChosen != null) {
    browseFolderDescriptor.convertFileToText = fileChosen
  }

  // Lets the user pick several files and joins them with FILES_SEPARATOR
  val listener = object : BrowseFolderActionListener<T>(component, project, browseFolderDescriptor, textComponentAccessor) {
    override fun run() {
      // Each file becomes its converter text, or its presentable URL when no converter is set. For
      // example, files /a and /b give "/a; /b".
      FileChooser.chooseFiles(browseFolderDescriptor, project, component, null) { chosenFiles ->
        val text = chosenFiles.joinToString(FILES_SEPARATOR) { file ->
          browseFolderDescriptor.convertFileToText?.invoke(file) ?: file.presentableUrl
        }
        textComponentAccessor.setText(component.childComponent, text)
      }
    }
  }
  component.addActionListener(listener)

  val fileChooserFactory = FileChooserFactory.getInstance()

  // Completion uses the descriptor as passed in, not the browse descriptor that holds the
  // converter.
  fileChooserFactory.installFileCompletion(textField, fileChooserDescriptor, true, null)
}

@ApiStatus.Internal
@JvmOverloads
fun textFieldWithMultiFileBrowseButton(
  project: Project?,
  fileChooserDescriptor: FileChooserDescriptor,
  fileChosen: ((VirtualFile) -> String)? = null,
): TextFieldWithBrowseButton {
  val component = TextFieldWithBrowseButton()
  // The whole-text accessor makes a browse choice replace the field's entire content.
  val textComponentAccessor = TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT
  val textField = component.textField

  installMultiFileCompletionAndBrowseDialog(project, component, textField, fileChooserDescriptor, textComponentAccessor, fileChosen)

  return component
}

/** A text that is shown as it is, with no translation. */
@ApiStatus.Internal
@NlsSafe
fun String.asNlsSafe(): String = this
