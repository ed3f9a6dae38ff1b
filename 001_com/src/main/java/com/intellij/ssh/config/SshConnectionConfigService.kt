package com.intellij.ssh.config

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.time.Duration

/** Resolves a host alias to its connection config: through `ssh -G` when asked, else the plain defaults. */
@Service
class SshConnectionConfigService {
  @Throws(SshConfigParseException::class)
  fun get(host: String, useOpenSsh: Boolean, modifiers: List<(SshConnectionConfig) -> SshConnectionConfig>): SshConnectionConfig {
    val config = if (useOpenSsh) service<OpenSshConfigViaToolService>().get(host) else SshConnectionConfig(host)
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
  fun get(host: String): SshConnectionConfig = openSshConfigViaToolImpl(host, null, timeout = Duration.ofMinutes(1)).result
}
