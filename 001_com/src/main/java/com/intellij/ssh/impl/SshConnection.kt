/*
 * Keeps one connection to a user, host and port and hands out sessions and channels on it.
 * getOrConnect, under a lock, reuses the stored connection while it is connected and uses the
 * requested backend, otherwise drops it and connects anew. connect builds it with the sshj or
 * remote-environment backend, tells the listeners, hooks the force-disconnect trigger and opens
 * the port forwardings. After dispose, each request throws.
 */
package com.intellij.ssh.impl

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.ForceDisconnectListener
import com.intellij.ssh.SessionConfig
import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.SshConnectionDisposedException
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.SshException
import com.intellij.ssh.SshSession
import com.intellij.ssh.SshSessionChannelFactory
import com.intellij.ssh.channels.SshChannel
import com.intellij.ssh.impl.eel.EelSshConnection
import com.intellij.ssh.impl.eel.SshEelSessionLambda
import com.intellij.ssh.impl.sshj.SshjSshConnection
import com.intellij.ssh.ui.SshConnectionStateListener
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The pooled connection to [username]@[host]:[port]: one live session, made anew when the last one is gone. */
class SshConnection(val username: String, val host: String, val port: Int) {
  /**
   * Guards connection and disposed.
   */
  private val lock = Any()
  private var connection: SshSessionChannelFactory? = null
  private var disposed = false

  /**
   * At most one session, none while the stored connection is absent or disconnected.
   */
  val sessions: List<SshSession>
    get() = synchronized(lock) { listOfNotNull(connection?.takeIf { it.isConnected }?.let(::SshSession)) }

  @Throws(SshException::class)
  fun getSshSession(sessionConfig: SessionConfig): SshSession = SshSession(getOrConnect(sessionConfig))

  /** False when the server refuses every authentication method; other failures throw. */
  @Throws(SshException::class)
  fun checkCanAuthenticate(sessionConfig: SessionConfig, addToPool: Boolean): Boolean {
    try {
      // Without pooling, a fresh connection is made just for the check and closed at once; with
      // it, the connection stays stored for later requests.
      if (addToPool) getOrConnect(sessionConfig) else connect(sessionConfig, addToPool = false).disconnect()
      return true
    }
    catch (_: AuthFailSshTransportException) {
      // Only an authentication failure gives false; other SshExceptions reach the caller.
      return false
    }
  }

  @Throws(SshException::class)
  fun <R : SshChannel> openChannel(sessionConfig: SessionConfig, channelCreator: (SshSessionChannelFactory) -> R): R =
    getOrConnect(sessionConfig).openChannel(channelCreator)

  fun dispose() {
    synchronized(lock) {
      disposed = true
      // The connection is read under the lock but disconnected after leaving it; the field still
      // holds it.
      connection
    }?.disconnect()
  }

  private fun getOrConnect(sessionConfig: SessionConfig): SshSessionChannelFactory = synchronized(lock) {
    if (disposed) throw SshConnectionDisposedException("The connection to $username@$host:$port is disposed")
    // Listeners hear of each request, also when the stored connection is reused.
    ApplicationManager.getApplication().messageBus.syncPublisher(SshConnectionService.TOPIC).sessionOrChannelRequested(username, host, port)
    // A connection of another backend is replaced, so one opened over sshj is not reused for a
    // request over the remote environment.
    connection?.takeIf { it.isConnected && it.sshBackendLibrary == sessionConfig.sshBackendLibrary }?.let { return it }
    connection?.disconnect()
    connection = null
    // Connecting runs while holding the lock, so concurrent callers wait for it rather than open a
    // second connection.
    connect(sessionConfig).also { connection = it }
  }

  private fun connect(sessionConfig: SessionConfig, addToPool: Boolean = true): SshSessionChannelFactory {
    val stateListener = ApplicationManager.getApplication().messageBus.syncPublisher(SshConnectionStateListener.AUTH_TOPIC)
    val created = try {
      when (sessionConfig.sshBackendLibrary) {
        SshBackendLibrary.SSHJ -> SshjSshConnection.connect(sessionConfig)
        SshBackendLibrary.SSH_OVER_EEL -> {
          // Each remote-environment connection gets its own IO scope, named after user@host:port,
          // which it then owns.
          val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("$username@$host:$port"))
          // Blocks the calling thread until the session is set up; a null result throws.
          val eel = runBlockingMaybeCancellable { SshEelSessionLambda(sessionConfig, addToPool, false)(scope) }
                    ?: throw SshException("No remote environment for $username@$host:$port")
          EelSshConnection(eel, username, host, port, sessionConfig, scope)
        }
      }
    }
    finally {
      // Listeners hear that authentication finished even when connecting threw.
      stateListener.authenticationFinished(username, host, port)
    }
    // Reached only when connecting succeeded.
    stateListener.connectionCreated(SshSession(created))
    // A forced disconnect of the session config closes this connection.
    sessionConfig.disconnectTrigger?.addListener(object : ForceDisconnectListener {
      override fun forceDisconnect() = created.disconnect()
    })
    // Forwardings open only once the connection is set up and reported.
    created.applyPortForwardings()
    return created
  }
}
