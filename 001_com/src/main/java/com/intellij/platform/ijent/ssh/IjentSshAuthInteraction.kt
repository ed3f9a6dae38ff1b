package com.intellij.platform.ijent.ssh

import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import com.intellij.ssh.config.SshConnectionConfig
import com.intellij.ssh.interaction.SshPasswordProvider
import kotlinx.coroutines.runBlocking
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

/** The secrets of a login to [uhp], asked through [interaction]. */
internal class IjentSshAuthPasswordProvider(private val interaction: IjentSshAuthInteraction, private val uhp: UserHostPort) : SshPasswordProvider {
  override fun getKeyPassphrase(privateKeyPath: Path, progressIndicator: ProgressIndicator?): String? =
    runBlocking { interaction.promptPassphrase(uhp, privateKeyPath) }

  override fun getUnixPassword(progressIndicator: ProgressIndicator?): String? = runBlocking { interaction.promptPassword(uhp) }

  override val unixPasswordWithoutPrompt: String? get() = null

  override fun getKeyboardInteractive(name: String, instruction: String, prompt: Array<String>, echo: BooleanArray,
                                      progressIndicator: ProgressIndicator?): Array<String>? =
    prompt.indices.map { runBlocking { interaction.promptKeyboardInteractive(uhp, prompt[it], echo[it]) } ?: return null }.toTypedArray()
}

/** [config] whose host key check asks [interaction] about an unknown host key. */
internal fun confirmingUnknownHostKeys(config: SshConnectionConfig, interaction: IjentSshAuthInteraction): SshConnectionConfig {
  val verifier = config.hostKeyVerifier as? OpenSshLikeHostKeyVerifier ?: return config
  return config.copy(hostKeyVerifier = object : OpenSshLikeHostKeyVerifier(verifier.knownHostsFiles, verifier.strictHostKeyChecking,
                                                                          verifier.hashKnownHosts, verifier.dialogsAllowed) {
    override fun acceptUnknownHostKey(host: String, keyType: String, fingerprint: String, file: String): Boolean =
      runBlocking { interaction.confirmUnknownHostKey(host, keyType, fingerprint, file) } == true
  })
}
