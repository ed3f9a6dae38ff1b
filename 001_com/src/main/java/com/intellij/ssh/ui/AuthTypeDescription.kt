/*
 * Maps each SSH authentication type to one shared, prebuilt description with a localized label,
 * plus a note for key pairs only.
 */
package com.intellij.ssh.ui

import com.intellij.remote.AuthType
import com.intellij.ssh.SshBundle
import org.jetbrains.annotations.Nls

class AuthTypeDescription(@Nls val label: String, @Nls val note: String? = null) {
  companion object {
    private val password = AuthTypeDescription(SshBundle.message("auth.password"))
    private val keyPair = AuthTypeDescription(SshBundle.message("auth.keypair"), SshBundle.message("auth.keypair.note"))
    private val openSSH = AuthTypeDescription(SshBundle.message("auth.openssh"))

    fun get(authType: AuthType): AuthTypeDescription {
      // With no else branch, adding an AuthType constant stops this compiling until it gets a
      // case.
      return when (authType) {
        AuthType.PASSWORD -> password
        AuthType.KEY_PAIR -> keyPair
        AuthType.OPEN_SSH -> openSSH
      }
    }
  }
}
