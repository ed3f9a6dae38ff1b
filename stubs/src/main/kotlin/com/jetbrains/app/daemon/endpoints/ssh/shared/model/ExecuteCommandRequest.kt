// Stand-in for the launcher app daemon's SSH endpoint model: a command run in a connection, its answers, and the requests about it.
package com.jetbrains.app.daemon.endpoints.ssh.shared.model

import com.jetbrains.app.daemon.endpoints.ssh.shared.ws.SshError

class ExecuteCommandRequest(init: ExecuteCommandRequest.() -> Unit) {
  lateinit var connectionHandle: String
  var command: List<String> = emptyList()
  var redirectStderrToStdout: Boolean = false
  var allocateDynamicProxy: Boolean = false
  var dynamicProxyPortRange: PortRange? = null
  var allocatePty: Boolean = false

  init {
    init()
  }
}

/** Ports [start] to [end], both included. */
class PortRange(init: PortRange.() -> Unit) {
  var start: Int = 0
  var end: Int = 0

  init {
    init()
  }
}

sealed interface ExecuteCommandResponse {
  data object Unknown : ExecuteCommandResponse
}

/** The command runs; its stdin and stdout are served on one unix socket, its stderr on another. */
class ExecuteCommandSuccess(
  val processId: String,
  val dynamicProxyPort: Int?,
  val stdinStdoutSocketPath: String,
  val stderrSocketPath: String,
) : ExecuteCommandResponse

class ExecuteCommandError(val error: SshError) : ExecuteCommandResponse

class TerminateCommandRequest(init: TerminateCommandRequest.() -> Unit) {
  lateinit var connectionHandle: String
  lateinit var processId: String

  init {
    init()
  }
}

class TerminateCommandResponse(val success: Boolean)

class SetCommandKeepAliveRequest(init: SetCommandKeepAliveRequest.() -> Unit) {
  lateinit var connectionHandle: String
  lateinit var processId: String
  var keepAlive: Boolean = false

  init {
    init()
  }
}

class SetCommandKeepAliveResponse(val success: Boolean)

class CloseInputRequest(init: CloseInputRequest.() -> Unit) {
  lateinit var connectionHandle: String
  lateinit var processId: String

  init {
    init()
  }
}

class CloseInputResponse(val success: Boolean)
