/*
 * Renders a read-only text area whose bundle message embeds the key file's absolute path.
 */
package com.intellij.ssh.ui

import com.intellij.ssh.SshBundle
import com.intellij.ui.dsl.builder.Row
import java.nio.file.Path
import kotlin.io.path.absolutePathString

internal class PassphraseFileRow(private val keyFilePath: Path, private val dialog: SshLoginDialog) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // absolutePathString resolves a relative path against the working directory first.
    val message = SshBundle.message("ssh.connection.dialog.passphrase.file.message", keyFilePath.absolutePathString())
    dialog.readOnlyTextArea(row, message)
  }
}
