package com.intellij.platform.ijent.ssh

import com.intellij.openapi.components.service
import java.nio.file.Path

/** The questions that a login over SSH asks the user, and the errors it shows. */
interface IjentSshAuthInteraction {
  /** The password, or null when the user gives none. */
  suspend fun promptPassword(userHostPort: UserHostPort): String?

  suspend fun promptPassphrase(userHostPort: UserHostPort, keyFilePath: Path): String?

  suspend fun promptKeyboardInteractive(userHostPort: UserHostPort, prompt: String, visible: Boolean): String?

  /** No more questions about the login to [userHostPort]. */
  suspend fun authenticationFinished(userHostPort: UserHostPort)

  suspend fun showConnectionError(userHostPort: UserHostPort, error: String)

  /** True to trust the unknown host key, false to refuse it. */
  suspend fun confirmUnknownHostKey(hostName: String, keyType: String, fingerprint: String, path: String): Boolean?

  suspend fun confirmAgentForwarding(request: SshAgentForwardingConsentRequest): SshAgentForwardingConsent

  companion object {
    fun getInstance(): IjentSshAuthInteraction = service()

    suspend fun confirmAgentForwarding(request: SshAgentForwardingConsentRequest): SshAgentForwardingConsent =
      getInstance().confirmAgentForwarding(request)
  }
}

enum class SshAgentForwardingConsent { Deny, AllowOnce, AllowForSession }

enum class SshAgentForwardingOperation { ListIdentities, Sign }

/** The remote side of [environmentName] at [uhp] asks the local agent [agentLabel] for [operation]. */
data class SshAgentForwardingConsentRequest(
  val environmentName: String,
  val uhp: UserHostPort,
  val agentLabel: String,
  val operation: SshAgentForwardingOperation,
)
