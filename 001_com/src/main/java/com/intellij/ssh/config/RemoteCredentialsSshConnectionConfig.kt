/*
 * Builds a copy of a connection config in which each value the credentials set replaces the
 * config's and each value they leave unset keeps it.
 */
package com.intellij.ssh.config

import com.intellij.remote.AuthType
import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import java.nio.file.Path

/** Puts what a remote credentials object says over a connection config: address, user, logins and its config patch. */
object RemoteCredentialsSshConnectionConfig {
  @JvmStatic
  fun changeSshConnectionConfig(credentials: RemoteCredentials, config: SshConnectionConfig): SshConnectionConfig {
    val patch = credentials.connectionConfigPatch
    val verifier = config.hostKeyVerifier
    // A port of zero or less keeps the config's; a patch interval of 30 s on a config without
    // keep-alive gives ServerAlive(30 s, 3), while a config that has one keeps its max count.
    return config.copy(
      port = credentials.port.takeIf { it > 0 } ?: config.port,
      user = credentials.userName.takeUnless { it.isNullOrEmpty() } ?: config.user,
      authMethods = when (credentials.authType) {
        // A password login tries password, then keyboard-interactive.
        AuthType.PASSWORD -> AuthMethods.create(AuthMethod.Password, AuthMethod.KeyboardInteractive)
        // Only the given key file is tried, none when its path is null or empty, and the agent is
        // not asked.
        AuthType.KEY_PAIR -> AuthMethods.create(AuthMethod.PublicKey(listOfNotNull(credentials.privateKeyFile?.takeIf { it.isNotEmpty() }?.let(Path::of)),
                                                                     AuthMethod.PublicKey.Agent.NO))
        AuthType.OPEN_SSH, null -> config.authMethods
      },
      hostKeyVerifier = patch?.hostKeyVerifier?.takeIf { verifier is OpenSshLikeHostKeyVerifier }?.let {
        verifier as OpenSshLikeHostKeyVerifier
        OpenSshLikeHostKeyVerifier(verifier.knownHostsFiles, it.strictHostKeyChecking ?: verifier.strictHostKeyChecking,
                                   it.hashKnownHosts ?: verifier.hashKnownHosts, verifier.dialogsAllowed)
      } ?: verifier,
      serverAlive = patch?.serverAliveInterval?.let { ServerAlive(it, config.serverAlive?.maxCount ?: 3) } ?: config.serverAlive,
    )
  }
}
