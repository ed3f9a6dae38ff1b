// Stand-in for the launcher app daemon's SSH endpoint model: the request to connect to a host, and its answers.
package com.jetbrains.app.daemon.endpoints.ssh.shared.model

import com.jetbrains.app.daemon.endpoints.ssh.shared.ws.SshError

class ConnectRequest(init: ConnectRequest.() -> Unit) {
  lateinit var connectionInfo: ConnectionInfo
  var openSshConfig: OpenSshConfig? = null

  init {
    init()
  }
}

class ConnectionInfo(init: ConnectionInfo.() -> Unit) {
  lateinit var host: String
  var port: Int? = null
  var userName: String? = null
  var shouldUseSystemSshAgent: Boolean = true
  var shouldAskForPassword: Boolean = true
  var environment: Map<String, String> = emptyMap()
  var privateKeyPaths: List<String> = emptyList()
  var connectionTimeoutMillis: Long = 0
  var sshConfigPath: String? = null
  var shouldUseSystemConfiguration: Boolean = true

  init {
    init()
  }
}

/** Options given to `ssh` as `-o key=value`. */
class OpenSshConfig(init: OpenSshConfig.() -> Unit) {
  var configEntries: Map<String, String> = emptyMap()

  init {
    init()
  }
}

sealed interface ConnectResponse {
  data object Unknown : ConnectResponse
}

class ConnectSuccess(val connectionHandle: String) : ConnectResponse

class ConnectError(val error: SshError) : ConnectResponse
