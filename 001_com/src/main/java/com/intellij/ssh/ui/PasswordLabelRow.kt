/*
 * Adds a row holding only a fixed bundle label, with no input.
 */
package com.intellij.ssh.ui

import com.intellij.ssh.SshBundle
import com.intellij.ui.dsl.builder.Row

internal class PasswordLabelRow : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.label(SshBundle.message("ssh.connection.dialog.login.password"))
  }
}
