// Stand-in for the IDE host's remote connection settings: what an SSH configuration changes in a connection (host key checking, keep-alive, proxy, backend).
package com.intellij.remote

import java.time.Duration

data class SshConnectionConfigPatch(
  var hostKeyVerifier: HostKeyVerifier? = null,
  var serverAliveInterval: Duration? = null,
  var proxyParams: ProxyParams? = null,
  var sshBackendLibrary: String? = null,
) {
  data class HostKeyVerifier(
    var hashKnownHosts: Boolean? = null,
    var strictHostKeyChecking: StrictHostKeyChecking? = null,
  ) {
    enum class StrictHostKeyChecking { YES, NO, ASK, ACCEPT_NEW }
  }

  data class ProxyParams(
    var proxyHost: String = "",
    var proxyPort: Int = -1,
    var proxyType: Type = Type.NO_PROXY,
    var authData: ProxyAuthData? = null,
  ) {
    enum class Type { NO_PROXY, HTTP, SOCKS, IDE_WIDE_PROXY }

    data class ProxyAuthData(
      var username: String = "",
      var password: String = "",
      var authType: ProxyAuthType = ProxyAuthType.NO_AUTHORIZATION,
    ) {
      enum class ProxyAuthType { NO_AUTHORIZATION, USER_AND_PASSWORD }
    }
  }
}
