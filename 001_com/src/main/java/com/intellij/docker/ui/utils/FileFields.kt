/*
 * Helpers for text fields with a browse button in UI DSL forms. One reports each text edit, one
 * makes the browse button pick a program file by its exact name, and one gives the field a
 * component validator that other code fills with messages.
 */
package com.intellij.docker.ui.utils

import com.intellij.openapi.Disposable
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.BrowseFolderActionListener
import com.intellij.openapi.ui.BrowseFolderDescriptor
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.TextComponentAccessor
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.dsl.builder.Cell
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import org.jetbrains.annotations.ApiStatus

/** [listener] gets the field's text after each edit. */
@ApiStatus.Internal
fun onTextChanged(field: TextFieldWithBrowseButton, listener: (String) -> Unit) {
  // Listens on the inner field's document, so both typed text and text set by the browse dialog
  // reach listener, always as the whole text.
  field.textField.document.addDocumentListener(object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) = listener(field.text)
    override fun removeUpdate(e: DocumentEvent) = listener(field.text)
    override fun changedUpdate(e: DocumentEvent) = listener(field.text)
  })
}

/** The "..." button chooses a program file: one of [executableNames] (each a program's file names). */
@ApiStatus.Internal
fun <T : TextFieldWithBrowseButton> Cell<T>.withFileDescriptor(project: Project?, title: String, vararg executableNames: Array<String>): Cell<T> =
  applyToComponent {
    // The name groups merge into one set: [docker, docker.exe] and [podman] allow any of those
    // three names.
    val names = executableNames.flatMap { it.asList() }.toSet()
    // Only a single file can be chosen, never a folder or jar, and only when its name is in the
    // set.
    val descriptor = FileChooserDescriptor(true, false, false, false, false, false).withTitle(title).withFileFilter { it.name in names }
    // The chosen path replaces the field's whole text.
    addActionListener(BrowseFolderActionListener(this, project, BrowseFolderDescriptor.asBrowseFolderDescriptor(descriptor),
                                                 TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT))
  }

/** The field keeps a validation message, which the program checks ([updateExecutableVersion]) set. */
@ApiStatus.Internal
fun <T : TextFieldWithBrowseButton> Cell<T>.withValidator(): Cell<T> = applyToComponent {
  // The field, a Disposable through ComponentWithBrowseButton, is the validator's parent, so the
  // validator is disposed with the field.
  ComponentValidator(this as Disposable).installOn(this)
}
