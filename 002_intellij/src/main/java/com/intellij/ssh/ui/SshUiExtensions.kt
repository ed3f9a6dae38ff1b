package com.intellij.ssh.ui

/** What the password prompts may offer in this product. */
open class SshUiExtensions {
  /** Whether a login can be ignored until the IDE restarts. */
  open fun allowIgnoreLoginUntilRestart(): Boolean = true

  /** Whether a prompt may first show as a balloon. */
  open fun doesSupportShowingBalloons(): Boolean = true
}
