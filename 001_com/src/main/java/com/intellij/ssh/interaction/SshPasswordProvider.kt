package com.intellij.ssh.interaction

import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Path

/** Answers the secrets an SSH login asks for; null means no answer, and that method is skipped. */
interface SshPasswordProvider {
  fun getKeyPassphrase(privateKeyPath: Path, progressIndicator: ProgressIndicator?): String?

  fun getUnixPassword(progressIndicator: ProgressIndicator?): String?

  /** The password already known, asking nobody. */
  val unixPasswordWithoutPrompt: String?

  val keyPassphraseWithoutPrompt: String? get() = null

  /** One answer a prompt, or null to give up keyboard-interactive authentication. */
  fun getKeyboardInteractive(name: String, instruction: String, prompt: Array<String>, echo: BooleanArray, progressIndicator: ProgressIndicator?): Array<String>?
}
