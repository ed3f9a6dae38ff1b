/*
 * Answers SSH login prompts, and each of its two secrets comes from saved data at most once. The
 * first call for a password or passphrase hands out the saved value if there is one. Every later
 * call, and a first call with nothing saved, goes to a dialog. Keyboard-interactive prompts always
 * go to dialogs, one request per prompt. When dialogs are not allowed, every prompt yields null.
 * The "given" flags are never reset, so one provider serves one login.
 */
package com.intellij.ssh.interaction

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.ui.SshPasswordPrompt
import com.intellij.ssh.ui.SshPasswordPrompt.Request
import java.nio.file.Path

/**
 * Answers a login first with the saved password or passphrase, then, where dialogs are allowed, by asking the user
 * through [passwordPrompt] (else the application's [SshPasswordPrompt]).
 */
class PlatformSshPasswordProvider(
  host: String,
  port: Int,
  username: String,
  getSavedVncPassword: () -> String?,
  private val getSshAuthFromCreds: () -> RemoteCredentials?,
  private val getSavedSshPassword: () -> String?,
  gpa: Boolean,
  private val allowDialogs: Boolean = true,
  private val passwordPrompt: SshPasswordPrompt? = null,
) : SshPasswordProvider {
  /**
   * Takes the host, port, user and secrets from a `RemoteCredentials`. The VNC password getter
   * yields null and `gpa` is false.
   */
  @JvmOverloads
  constructor(credentials: RemoteCredentials, allowDialogs: Boolean = true, passwordPrompt: SshPasswordPrompt? = null) :
    this(credentials.host, credentials.port, credentials.userName, { null }, { credentials }, { credentials.password }, false,
         allowDialogs, passwordPrompt)

  private val userHostPort = SshPasswordPrompt.UserHostPort(username, host, port)

  /**
   * These flags are volatile so that a call on another thread sees that the saved value was
   * already handed out.
   */
  @Volatile private var savedPasswordGiven = false
  @Volatile private var savedPassphraseGiven = false

  override val unixPasswordWithoutPrompt: String? get() = getSavedSshPassword()

  override val keyPassphraseWithoutPrompt: String? get() = getSshAuthFromCreds()?.passphrase

  /** The saved password the first time; after that it was wrong, so the user is asked. */
  override fun getUnixPassword(progressIndicator: ProgressIndicator?): String? {
    // The flag is set before the saved value is read. So with "pw" saved, the first call returns
    // "pw" and the second opens a dialog. With nothing saved, the first call already opens a
    // dialog.
    if (!savedPasswordGiven) {
      savedPasswordGiven = true
      unixPasswordWithoutPrompt?.let { return it }
    }
    return ask(Request.Password(userHostPort, progressIndicator))
  }

  override fun getKeyPassphrase(privateKeyPath: Path, progressIndicator: ProgressIndicator?): String? {
    if (!savedPassphraseGiven) {
      savedPassphraseGiven = true
      keyPassphraseWithoutPrompt?.let { return it }
    }
    return ask(Request.Key(userHostPort, progressIndicator, privateKeyPath))
  }

  /**
   * For prompts ["Password:", "Code:"], two requests are asked in order, and `echo` decides
   * whether each answer is shown. Because `map` is inline, a null answer to any prompt returns
   * null from the whole method at once.
   */
  override fun getKeyboardInteractive(name: String, instruction: String, prompt: Array<String>, echo: BooleanArray,
                                      progressIndicator: ProgressIndicator?): Array<String>? =
    prompt.indices.map { ask(Request.KeyboardInteractive(userHostPort, progressIndicator, prompt[it], echo[it])) ?: return null }.toTypedArray()

  /**
   * A prompt passed to the constructor wins over the application service. The project is always
   * passed as null.
   */
  private fun ask(request: Request): String? =
    if (allowDialogs) (passwordPrompt ?: SshPasswordPrompt.getInstance()).handleRequest(null, request) else null
}
