package com.intellij.ssh.config

import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import com.intellij.ssh.Ssh
import com.intellij.ssh.X11Forwarding
import net.schmizz.sshj.transport.verification.HostKeyVerifier
import java.time.Duration

/**
 * Everything a connection to [host] needs, as `ssh_config` names it. Empty algorithm lists mean the
 * library's defaults.
 */
data class SshConnectionConfig(
  val host: String,
  val user: String = System.getProperty("user.name"),
  val port: Int = 22,
  val connectionTimeout: Duration? = null,
  val authMethods: AuthMethods = AuthMethods.createDefault(),
  val ciphers: List<String> = emptyList(),
  val compression: Boolean = false,
  val agentForwarding: Boolean = false,
  val environmentVariables: List<EnvironmentVariable> = emptyList(),
  val hostKeyAlgorithms: List<String> = emptyList(),
  val hostKeyVerifier: HostKeyVerifier = OpenSshLikeHostKeyVerifier(
    listOf(Ssh.getHomeSshDirectory().resolve("known_hosts").toFile()), StrictHostKeyChecking.ASK, false),
  val identityAgent: IdentityAgent? = null,
  val initialLocalTcpForwardings: List<OpenSshConfigForwardInfo> = emptyList(),
  val initialRemoteTcpForwardings: List<OpenSshConfigForwardInfo> = emptyList(),
  val kexAlgorithms: List<String> = emptyList(),
  val macs: List<String> = emptyList(),
  val proxyConfig: SshProxyConfig? = null,
  val serverAlive: ServerAlive? = null,
  val x11Forwarding: X11Forwarding? = null,
)

sealed class EnvironmentVariable {
  /** `SendEnv`: the local variables whose names match [name], a pattern with `*` and `?`. */
  data class Inherit(val name: String) : EnvironmentVariable()

  /** `SetEnv`. */
  data class Certain(val name: String, val value: String) : EnvironmentVariable()
}

sealed class SshProxyConfig {
  /** `ProxyCommand`: SSH runs over the streams of this local command. */
  data class Command(val command: String) : SshProxyConfig()
}

data class ServerAlive(val interval: Duration, val maxCount: Int)

data class OpenSshConfigForwardInfo(val bindAddress: String, val bindPort: Int, val targetHost: String, val targetPort: Int)

data class ToolResult(val result: SshConnectionConfig, val rawStdout: String, val rawStderr: String, val commandLineString: String)

internal class ParsingError(message: String) : Exception(message)

object OpenSSHConfigUtil {
  /** The hops of a `ProxyJump` value, `[user@]host[:port]` each; `none` gives null. */
  @JvmStatic
  fun parseJump(value: String): List<String>? = value.takeIf { !it.equals("none", ignoreCase = true) }?.split(',')?.map { it.trim() }

  /** The `ssh -W` command that reaches the target through [jumps], the last hop connecting to it. */
  @JvmStatic
  fun toProxyCommand(jumps: List<String>): String =
    "ssh" + (if (jumps.size > 1) " -J " + jumps.dropLast(1).joinToString(",") else "") + " -W [%h]:%p ssh://" + jumps.last()
}
