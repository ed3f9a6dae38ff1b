// Stand-in for the launcher app daemon's SSH endpoint: the questions that `ssh` asks during a login, and their answers.
package com.jetbrains.app.daemon.endpoints.ssh.shared.ws

sealed interface PromptRequest {
  val promptId: String

  class PasswordPrompt(override val promptId: String, val host: String, val originalPrompt: String) : PromptRequest
  class PassphrasePrompt(override val promptId: String, val privateKeyPath: String, val originalPrompt: String) : PromptRequest
  class FingerprintPrompt(override val promptId: String, val host: String, val fingerprint: String) : PromptRequest
  class GenericPrompt(override val promptId: String, val originalPrompt: String) : PromptRequest
  class SshAddPrompt(override val promptId: String, val keyPath: String) : PromptRequest
}

sealed interface PromptAnswer {
  class AuthAnswer(val action: String) : PromptAnswer
  class FingerprintAnswer(val answer: Boolean) : PromptAnswer
  class SshAddAnswer(val answer: Boolean) : PromptAnswer
}
