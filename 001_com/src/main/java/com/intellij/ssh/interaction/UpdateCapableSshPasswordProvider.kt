package com.intellij.ssh.interaction

/** A password provider that is told the secrets the user typed, to keep them where they belong. */
interface UpdateCapableSshPasswordProvider : SshPasswordProvider {
  fun updatePassword(savePermanently: Boolean, password: String)

  fun updatePassphrase(savePermanently: Boolean, passphrase: String)
}
