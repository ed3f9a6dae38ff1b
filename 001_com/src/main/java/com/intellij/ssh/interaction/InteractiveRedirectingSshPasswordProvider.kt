/*
 * Decorates another password provider. A keyboard-interactive request with exactly one prompt that
 * SshConnectionUtil.isPamUnixPasswordPrompted recognises is answered with the delegate's unix
 * password. All other requests, and every other member, go straight to the delegate.
 */
package com.intellij.ssh.interaction

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.ssh.SshConnectionUtil
import java.nio.file.Path
import java.util.Base64

class InteractiveRedirectingSshPasswordProvider(private val delegate: SshPasswordProvider) : SshPasswordProvider {
  override fun getKeyboardInteractive(
    name: String,
    instruction: String,
    prompt: Array<String>,
    echo: BooleanArray,
    progressIndicator: ProgressIndicator?,
  ): Array<String>? {
    // singleOrNull gives null for zero or several prompts, and ?: false sends those to the
    // delegate's keyboard-interactive path.
    val isUnixPassword = prompt.singleOrNull()?.let { prompted ->
      val unixPasswordPrompted = SshConnectionUtil.isPamUnixPasswordPrompted(prompted)
      LOG.debug {
        // The prompt is also logged as base64 of its UTF-8 bytes, so invisible or unusual
        // characters can be told apart.
        val base64prompt = Base64.getEncoder().encodeToString(prompted.toByteArray())
        val treated = if (unixPasswordPrompted) "treated" else "NOT treated"
        "Password prompt `$prompted` (base64 utf8 $base64prompt) is $treated as unix password"
      }

      unixPasswordPrompted
    } ?: false

    return if (isUnixPassword) {
      // A null unix password yields a null reply; there is no fallback to the delegate's
      // keyboard-interactive answer.
      delegate.getUnixPassword(progressIndicator)?.let { arrayOf(it) }
    } else {
      delegate.getKeyboardInteractive(name, instruction, prompt, echo, progressIndicator)
    }
  }

  override fun getKeyPassphrase(privateKeyPath: Path, progressIndicator: ProgressIndicator?): String? {
    return delegate.getKeyPassphrase(privateKeyPath, progressIndicator)
  }

  override fun getUnixPassword(progressIndicator: ProgressIndicator?): String? {
    return delegate.getUnixPassword(progressIndicator)
  }

  override val unixPasswordWithoutPrompt: String? get() = delegate.unixPasswordWithoutPrompt
  override val keyPassphraseWithoutPrompt: String? get() = delegate.keyPassphraseWithoutPrompt

  private companion object {
    private val LOG = logger<InteractiveRedirectingSshPasswordProvider>()
  }
}
