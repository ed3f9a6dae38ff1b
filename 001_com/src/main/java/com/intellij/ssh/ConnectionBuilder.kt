/*
 * Collects connection settings for one host through chained calls and turns them into session
 * configs for SSH sessions, exec and shell builders and SFTP channels. Every with* call mutates
 * this builder and returns it. Connection-config changes pile up as a list of modifier functions
 * instead of being applied at once. Each terminal call rebuilds the configs from the current
 * state, resolving the connection config through SshConnectionConfigService. Session configs also
 * need a password provider set beforehand.
 */
package com.intellij.ssh

import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.NlsSafe
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.config.SshConfigParseException
import com.intellij.ssh.config.SshConnectionConfig
import com.intellij.ssh.config.SshConnectionConfigService
import com.intellij.ssh.interaction.SshPasswordProvider
import com.intellij.util.EventDispatcher

import java.time.Duration
import java.util.concurrent.TimeUnit

class ConnectionBuilder internal constructor(
  val host: String,
) {
  /**
   * Modifiers are kept in call order and handed to SshConnectionConfigService on every build;
   * nothing removes them, so each one added lasts for the builder's lifetime.
   */
  private val sshConnectionConfigModifiers = ArrayList<(SshConnectionConfig) -> SshConnectionConfig>()
  private var sshPasswordProvider: SshPasswordProvider? = null
  private var disconnectTrigger: EventDispatcher<ForceDisconnectListener>? = null
  private var sshBackendLibrary: SshBackendLibrary = SshBackendLibrary.get()
  /**
   * Captured when the builder is constructed, so it is the constructing thread's global indicator
   * unless withProgressIndicator replaces it.
   */
  private var progressIndicator: ProgressIndicator? = ProgressManager.getGlobalProgressIndicator()

  private var useOpenSshConfig = true

  @Suppress("SpellCheckingInspection")
  fun withSshPasswordProvider(value: SshPasswordProvider): ConnectionBuilder {
    this.sshPasswordProvider = value
    return this
  }

  /**
   * Adds a modifier instead of setting a field, so calling it twice appends two modifiers; for
   * example, (30, SECONDS) becomes a Duration of 30 seconds.
   */
  @JvmOverloads
  fun withConnectionTimeout(
    timeout: Long,
    timeUnit: TimeUnit = TimeUnit.SECONDS,
  ): ConnectionBuilder = withSshConnectionConfig { it.copy(connectionTimeout = Duration.of(timeout, timeUnit.toChronoUnit())) }

  fun withParsingOpenSSHConfig(value: Boolean): ConnectionBuilder {
    this.useOpenSshConfig = value
    return this
  }

  fun withSshConnectionConfig(modifier: (SshConnectionConfig) -> SshConnectionConfig): ConnectionBuilder {
    sshConnectionConfigModifiers.add(modifier)
    return this
  }

  fun withDisconnectTrigger(value: EventDispatcher<ForceDisconnectListener>?): ConnectionBuilder {
    this.disconnectTrigger = value
    return this
  }

  fun withSshBackendLibrary(value: SshBackendLibrary): ConnectionBuilder {
    this.sshBackendLibrary = value
    return this
  }

  fun withProgressIndicator(value: ProgressIndicator?): ConnectionBuilder {
    this.progressIndicator = value
    return this
  }

  /**
   * Method to get explicit result of username, hostname and port without establishing connection.
   */
  fun getUserHostPort(): String {
    // Needs no password provider, since only the connection config is built.
    val config = buildConnectionConfig()
    // An empty user drops the @ part: user dev, host h and port 22 give dev@h:22, while an empty
    // user gives h:22.
    return "${if (config.user == "") "" else config.user + "@"}${config.host}:${config.port}"
  }

  /**
   * Adds the timeout modifier to this builder itself, so it also applies to every config built
   * from this builder afterwards.
   */
  @JvmOverloads
  @Throws(SshException::class)
  fun connect(timeoutInSeconds: Long, timeUnit: TimeUnit = TimeUnit.SECONDS): SshSession =
    Ssh.connect(withConnectionTimeout(timeoutInSeconds, timeUnit).buildSessionConfig())

  @Throws(SshException::class)
  fun connect(): SshSession =
    Ssh.connect(buildSessionConfig())

  @JvmOverloads
  @Throws(SshException::class)
  fun checkCanAuthenticate(addToPool: Boolean = false) = Ssh.checkCanAuthenticate(buildSessionConfig(), addToPool)

  @Throws(SshException::class)
  fun openSftpChannel(
    timeoutInSeconds: Int = 0,
    explicitCommand: SftpChannelConfig.SftpCommand? = null,
  ): SftpChannel =
    service<SshConnectionService>().sftp(buildSessionConfig(), SftpChannelConfig(explicitCommand, timeoutInSeconds.toLong(), TimeUnit.SECONDS))

  @JvmOverloads
  @Throws(SshException::class)
  fun openSftpChannel(timeoutInSeconds: Int = 0): SftpChannel = openSftpChannel(timeoutInSeconds, null)

  @JvmOverloads
  @Throws(SshException::class)
  fun openFailSafeSftpChannel(
    timeoutInSeconds: Int = 0,
    explicitCommand: SftpChannelConfig.SftpCommand? = null,
  ): SftpChannel =
    service<SshConnectionService>().failSafeSftp(buildSessionConfig(), SftpChannelConfig(explicitCommand, timeoutInSeconds.toLong(), TimeUnit.SECONDS))

  @Throws(SshConfigParseException::class)
  fun execBuilder(@NlsSafe command: String) = ExecBuilder(buildSessionConfig(), command)

  @Throws(SshConfigParseException::class)
  fun shellBuilder() = ShellChannelBuilder(buildSessionConfig())

  /**
   * The OpenSSH-config flag passed on is true only when the backend is SSHJ and
   * withParsingOpenSSHConfig has not turned it off.
   */
  @Throws(SshConfigParseException::class)
  fun buildConnectionConfig(): SshConnectionConfig =
    SshConnectionConfigService.getInstance()
      .get(host, sshBackendLibrary == SshBackendLibrary.SSHJ && useOpenSshConfig, sshConnectionConfigModifiers)

  @Throws(SshConfigParseException::class)
  fun buildSessionConfig(): SessionConfig {
    // Throws IllegalStateException with this message when withSshPasswordProvider was never
    // called.
    val passwordProvider = checkNotNull(sshPasswordProvider) { "Forgotten sshPasswordProvider" }
    return SessionConfig(host, buildConnectionConfig(), passwordProvider, disconnectTrigger,
                         sshBackendLibrary = sshBackendLibrary, progressIndicator = progressIndicator)
  }
}
