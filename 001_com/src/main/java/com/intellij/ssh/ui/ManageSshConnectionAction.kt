/*
 * Action handler that ignores its event and opens SSH configuration management.
 */
package com.intellij.ssh.ui

import java.awt.event.ActionEvent

internal object ManageSshConnectionAction : (ActionEvent) -> Unit {
  override fun invoke(it: ActionEvent) {
    SshUIUtil.manageSshConfiguration()
  }
}
