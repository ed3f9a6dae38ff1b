/*
 * Shows the given prompt string as a read-only text area through the dialog's helper.
 */
package com.intellij.ssh.ui

import com.intellij.ui.dsl.builder.Row

internal class OtpPromptRow(private val dialog: SshLoginDialog, private val prompt: String) : (Row) -> Unit {
  override fun invoke(row: Row) {
    dialog.readOnlyTextArea(row, prompt)
  }
}
