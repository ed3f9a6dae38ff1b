/*
 * Lays out the one-time-password dialog body as three rows in fixed order: user and host header,
 * prompt text, then the input field.
 */
package com.intellij.ssh.ui

import com.intellij.ui.dsl.builder.Panel
import javax.swing.JTextField

internal class OtpPanelBuilder(private val dialog: SshLoginDialog, private val inputField: JTextField, private val promptDialog: SshLoginDialog, private val prompt: String) : (Panel) -> Unit {

  override fun invoke(panel: Panel) {
    panel.row(init = OtpUserHostRow(dialog))
    // The prompt area is built through promptDialog, which may differ from dialog.
    panel.row(init = OtpPromptRow(promptDialog, prompt))
    panel.row(init = OtpInputFieldRow(inputField))
    // Spacing is applied after all three rows are added.
    dialog.horizontalStrictSpace(panel)
  }
}
