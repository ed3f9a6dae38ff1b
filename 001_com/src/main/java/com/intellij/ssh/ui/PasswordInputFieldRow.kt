/*
 * Places the given field in a row spanning the full width, with a hint that an empty value skips.
 */
package com.intellij.ssh.ui

import com.intellij.ssh.SshBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Row
import javax.swing.JTextField

internal class PasswordInputFieldRow(private val inputField: JTextField) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // The comment text comes from the same bundle key used by the other input rows.
    row.cell(inputField)
      .comment(SshBundle.message("ssh.connection.dialog.empty.password.to.skip"))
      .align(AlignX.FILL)
  }
}
