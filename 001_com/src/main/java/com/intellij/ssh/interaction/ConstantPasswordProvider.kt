/*
 * Answers every password request from values fixed at construction: a function of the key path,
 * one unix password, and a function of each prompt, each returning null by default.
 */
package com.intellij.ssh.interaction

import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Path

class ConstantPasswordProvider @JvmOverloads constructor(
  private val keys: ((Path) -> String?) = { null },
  private val unix: String? = null,
  private val interactive: ((String) -> String?) = { null },
) : SshPasswordProvider {
  override fun getKeyPassphrase(privateKeyPath: Path, progressIndicator: ProgressIndicator?): String? {
    return keys(privateKeyPath)
  }

  override fun getUnixPassword(progressIndicator: ProgressIndicator?): String? {
    return unix
  }

  override val unixPasswordWithoutPrompt: String? get() = unix

  override fun getKeyboardInteractive(name: String, instruction: String, prompt: Array<String>, echo: BooleanArray, progressIndicator: ProgressIndicator?): Array<String>? {
    // mapNotNull drops null answers, so any unanswered prompt makes the reply null; for example, 3
    // prompts with one null give 2 answers and return null.
    val interactiveResult = prompt.mapNotNull(interactive)
    if (interactiveResult.size != prompt.size) return null

    return interactiveResult.toTypedArray()
  }
}
