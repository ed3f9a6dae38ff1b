package com.intellij.ssh

/**
 * The pool key of a connection: user@host:port of the resolved connection config, and the backend, so that a connection
 * over the remote environment and the sshj one that deploys its agent are pooled apart.
 */
internal data class SshSessionKey(val username: String, val host: String, val port: Int, val sshBackendLibrary: SshBackendLibrary) {
  constructor(sessionConfig: SessionConfig) : this(sessionConfig.connectionConfig.user,
                                                   sessionConfig.connectionConfig.host,
                                                   sessionConfig.connectionConfig.port,
                                                   sessionConfig.sshBackendLibrary)
}
