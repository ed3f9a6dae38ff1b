// Stand-in for the launcher app daemon's SSH endpoint: why a connection or a command failed.
package com.jetbrains.app.daemon.endpoints.ssh.shared.ws

sealed interface SshError {
  class UnresolvedHostname(val hostname: String, val reason: String) : SshError
  class HostKeyVerificationFailed(val host: String) : SshError
  class TooWidePermissions(val keyPath: String) : SshError
  class InaccessibleFile(val path: String, val fileType: String, val reason: String, val deniedByPrivacyProtection: Boolean?) : SshError
  data object HostUnreachable : SshError
  data object ConnectionRefused : SshError
  data object ConnectionTimeout : SshError
  data object AuthenticationError : SshError
  data object ForwardingProhibited : SshError
  class SshAgentConflict(val identityAgentPath: String, val sshAuthSock: String) : SshError
  data class UnknownError(val message: String) : SshError
}
