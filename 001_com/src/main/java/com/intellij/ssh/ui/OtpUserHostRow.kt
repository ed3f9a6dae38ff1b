/*
 * Builds a header row with a label naming the user and host:port, plus a link that opens SSH
 * configuration management.
 */
package com.intellij.ssh.ui

import com.intellij.ssh.SshBundle
import com.intellij.ui.dsl.builder.Row

internal class OtpUserHostRow(private val dialog: SshLoginDialog) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // Host h and port 22 are shown as h:22.
    row.label(SshBundle.message("ssh.connection.dialog.label.user.host", dialog.userHostPort.user, "${dialog.userHostPort.host}:${dialog.userHostPort.port}"))
    row.link(SshBundle.message("ssh.connection.dialog.link.manage.ssh.connection"), action = ManageSshConnectionAction)
  }
}
