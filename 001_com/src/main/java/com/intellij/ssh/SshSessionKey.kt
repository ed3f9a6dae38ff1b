package com.intellij.ssh

/** The pool key of a connection: user@host:port of the resolved connection config. */
internal data class SshSessionKey(val username: String, val host: String, val port: Int) {
  constructor(sessionConfig: SessionConfig) : this(sessionConfig.connectionConfig.user,
                                                   sessionConfig.connectionConfig.host,
                                                   sessionConfig.connectionConfig.port)
}
