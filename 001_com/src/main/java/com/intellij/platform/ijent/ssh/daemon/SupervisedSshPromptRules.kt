package com.intellij.platform.ijent.ssh.daemon

import com.intellij.platform.daemon.connection.ssh.prompts.SshCredentialsUpdater
import com.intellij.ssh.interaction.UpdateCapableSshPasswordProvider
import com.jetbrains.app.daemon.endpoints.ssh.shared.ws.PromptAnswer
import com.jetbrains.app.daemon.endpoints.ssh.shared.ws.PromptRequest

/** A short human-readable summary of a daemon [PromptRequest]. */
private fun PromptRequest.describe(): String = when (this) {
  is PromptRequest.PasswordPrompt -> "$promptId (password for $host, \"$originalPrompt\")"
  is PromptRequest.PassphrasePrompt -> "$promptId (passphrase for $privateKeyPath, \"$originalPrompt\")"
  is PromptRequest.FingerprintPrompt -> "$promptId (host key of $host, $fingerprint)"
  is PromptRequest.GenericPrompt -> "$promptId (generic, \"$originalPrompt\")"
  is PromptRequest.SshAddPrompt -> "$promptId (ssh-add of $keyPath)"
}

/** A short human-readable summary of a [PromptAnswer]; `null` means that no answer was given. */
private fun PromptAnswer?.describe(): String = when (this) {
  null -> "no answer"
  is PromptAnswer.AuthAnswer -> "action $action"
  is PromptAnswer.FingerprintAnswer -> if (answer) "accepted" else "refused"
  is PromptAnswer.SshAddAnswer -> if (answer) "accepted" else "refused"
}

/**
 * Adapts this provider to [SshCredentialsUpdater]: non-empty passwords and passphrases are forwarded to the
 * provider, the other prompt kinds save nothing.
 */
internal fun UpdateCapableSshPasswordProvider.asUpdater() = object : SshCredentialsUpdater {
  // This is true for every prompt kind; the kinds that have nothing to store are filtered out in
  // updateCredentials instead.
  override fun canPersistSecret() = true

  override fun updateCredentials(savePermanently: Boolean, enteredSecret: String, request: PromptRequest) {
    // An empty entry is never forwarded to the provider, whatever savePermanently says.
    if (enteredSecret.isEmpty()) return
    //an exhaustive match on purpose: a new prompt kind must state what it saves before it compiles
    when (request) {
      is PromptRequest.PasswordPrompt -> updatePassword(savePermanently, enteredSecret)
      is PromptRequest.PassphrasePrompt -> updatePassphrase(savePermanently, enteredSecret)
      is PromptRequest.FingerprintPrompt, is PromptRequest.GenericPrompt, is PromptRequest.SshAddPrompt -> Unit
    }
  }
}
