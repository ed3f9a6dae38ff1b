/*
 * Turns the daemon's structured SSH error into three things: a readable message, a flag for
 * whether the cause is known, and the exception type used for the failed deployment. Each function
 * is an exhaustive `when` over the sealed `SshError` with no `else`, so adding a variant stops
 * compilation until all three classify it. None of the three keeps any state, so they can be
 * called in any order.
 */
package com.intellij.platform.ijent.ssh.daemon

import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.ijent.IjentDeploymentFailed
import com.intellij.platform.ijent.ssh.SshAuthenticationFailed
import com.intellij.platform.ijent.ssh.SshConnectionFailed
import com.jetbrains.app.daemon.endpoints.ssh.shared.ws.SshError

/**
 * Maps the daemon's structured [SshError] to a human-readable message.
 */
internal fun SshError.describe(): String = when (this) {
  is SshError.UnresolvedHostname -> "the host name $hostname could not be resolved: $reason"
  is SshError.HostKeyVerificationFailed -> "the host key of $host does not match the one known for it"
  is SshError.TooWidePermissions -> "the private key $keyPath is ignored because its file permissions are too wide"
  is SshError.InaccessibleFile ->
    if (deniedByPrivacyProtection == true)
      "macOS blocks access to the SSH key $path. " +
      "Open System Settings > Privacy & Security > Files and Folders, " +
      "find JetBrains, and allow access to the folder that holds the key. " +
      "Or move the key to ~/.ssh."
    else "the $fileType $path could not be read: $reason"
  // These singleton variants carry no fields, so they match by identity without `is` and map to
  // fixed text.
  SshError.HostUnreachable -> "the host is unreachable"
  SshError.ConnectionRefused -> "the connection was refused"
  SshError.ConnectionTimeout -> "the connection timed out"
  SshError.AuthenticationError -> "authentication failed"
  SshError.ForwardingProhibited -> "the host does not allow the port forwarding that is needed to reach IJent"
  is SshError.SshAgentConflict ->
    "the SSH agent is pointed at two different sockets, IdentityAgent $identityAgentPath and SSH_AUTH_SOCK $sshAuthSock"
  is SshError.UnknownError -> message
}

/**
 * True for failures whose cause is known; false only for [SshError.UnknownError].
 */
internal fun SshError.isDiagnosed(): Boolean = when (this) {
  // Each known variant is listed explicitly instead of using `else`, so a new `UnknownError`-like
  // case cannot silently count as diagnosed.
  SshError.ConnectionTimeout,
  SshError.ConnectionRefused,
  SshError.HostUnreachable,
  is SshError.UnresolvedHostname,
  SshError.AuthenticationError,
  SshError.ForwardingProhibited,
  is SshError.TooWidePermissions,
  is SshError.InaccessibleFile,
  is SshError.HostKeyVerificationFailed,
  is SshError.SshAgentConflict,
    -> true
  is SshError.UnknownError -> false
}

/**
 * Maps the daemon's structured [SshError] onto the deployment failure reported with [message].
 */
internal fun SshError.toDeploymentFailure(message: String): EelUnavailableException.Conclusive = when (this) {
  // Network, file-permission, host-key and agent problems all become `SshConnectionFailed` with no
  // cause, so callers can tell them apart only by the message.
  SshError.HostUnreachable,
  SshError.ConnectionRefused,
  SshError.ConnectionTimeout,
  SshError.ForwardingProhibited,
  is SshError.UnresolvedHostname,
  is SshError.TooWidePermissions,
  is SshError.InaccessibleFile,
  is SshError.HostKeyVerificationFailed,
  is SshError.SshAgentConflict,
    -> SshConnectionFailed(message, null)
  // Only authentication gets its own exception type. `UnknownError` also carries an
  // `IllegalStateException` cause that repeats the message.
  SshError.AuthenticationError -> SshAuthenticationFailed(message, null)
  is SshError.UnknownError -> IjentDeploymentFailed(message, IllegalStateException(message))
}
