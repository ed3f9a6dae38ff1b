/*
 * Lays out the passphrase dialog body in fixed order: user and host header, key file message, then
 * the input field, followed by the dialog's horizontal spacing.
 */
package com.intellij.ssh.ui

import com.intellij.ui.dsl.builder.Panel
import java.nio.file.Path
import javax.swing.JTextField

internal class PassphrasePanelBuilder(private val dialog: SshLoginDialog,
                                      private val inputField: JTextField,
                                      private val keyFilePath: Path,
                                      private val promptDialog: SshLoginDialog) : (Panel) -> Unit {

  override fun invoke(panel: Panel) {
    panel.row(init = PassphraseUserHostRow(dialog))
    // The file message goes through promptDialog, while the header and spacing use dialog.
    panel.row(init = PassphraseFileRow(keyFilePath, promptDialog))
    panel.row(init = PassphraseInputFieldRow(inputField))
    // Runs last, after the three rows exist.
    dialog.horizontalStrictSpace(panel)
  }
}
