package com.intellij.ssh.config

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.time.Duration

/**
 * Resolves a host alias to its connection config: through `ssh -G` when asked (the `ssh` on the PATH, or
 * [customOpenSshExecutable] where it is set), else the plain defaults.
 */
@Service
class SshConnectionConfigService {
  @Volatile var customOpenSshExecutable: String = ""

  val kind: Kind get() = if (customOpenSshExecutable.isBlank()) Kind.SYSTEM else Kind.CUSTOM

  enum class Kind { SYSTEM, CUSTOM }

  @Throws(SshConfigParseException::class)
  fun get(host: String, useOpenSsh: Boolean, modifiers: List<(SshConnectionConfig) -> SshConnectionConfig>): SshConnectionConfig {
    val config = if (useOpenSsh) service<OpenSshConfigViaToolService>().get(host, customOpenSshExecutable.ifBlank { null }) else SshConnectionConfig(host)
    return modifiers.fold(config) { acc, modifier -> modifier(acc) }
  }

  companion object {
    @JvmStatic
    fun getInstance(): SshConnectionConfigService = service()
  }
}

/** Reads the config of a host from OpenSSH itself, `ssh -G`. */
@Service
class OpenSshConfigViaToolService {
  @Throws(SshConfigParseException::class)
  fun get(host: String, sshExecutable: String? = null): SshConnectionConfig =
    openSshConfigViaToolImpl(host, sshExecutable?.let(::listOf), timeout = Duration.ofMinutes(1)).result
}
