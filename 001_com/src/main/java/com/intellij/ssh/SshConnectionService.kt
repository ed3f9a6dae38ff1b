/*
 * Keeps an application-wide pool of SSH connections, one per session key derived from a
 * SessionConfig, and sends every session, exec, sftp and shell request through the pooled
 * connection for that key, creating it on first use. It also builds authentication agent
 * connectors. On Windows it uses the named pipe agent when the registry option is on and the agent
 * is available, and Pageant otherwise. Elsewhere it uses a UNIX-domain socket, either at a given
 * path or taken from SSH_AUTH_SOCK. The default connector, requested with a null path, is cached
 * under a lock unless it is a Pageant fallback. Disposal clears that cache, publishes a
 * disconnecting event on TOPIC, then removes and disposes every pooled connection.
 */
package com.intellij.ssh

import com.intellij.codeWithMe.ClientId
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.channels.ShellChannel
import com.intellij.ssh.channels.SshChannel
import com.intellij.ssh.impl.SshConnection
import com.intellij.ssh.impl.channels.FailSafeSftpChannel
import com.intellij.util.EnvironmentUtil
import com.intellij.util.messages.Topic
import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Connector
import com.jcraft.jsch.agentproxy.USocketFactory
import com.jcraft.jsch.agentproxy.connector.SSHAgentConnector
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.TestOnly
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

@Service
class SshConnectionService : Disposable {
  private val sshConnectionsGroup = NotificationGroup.balloonGroup("SSH Connections", SshBundle.message(
    "ssh.connections.notifications.group.title"))
  private val sshAgentName = "ssh-agent"
  /**
   * Cached default-agent connector with its display name; read and written only while holding
   * sshAgentProxyLock, and cleared by dispose.
   */
  private var agentProxyConnector: Pair<Connector, String>? = null
  /**
   * computeIfAbsent on this concurrent map is atomic, so parallel callers asking for the same key
   * share a single SshConnection.
   */
  private val pool = ConcurrentHashMap<SshSessionKey, SshConnection>()
  private val sshAgentProxyLock = Any()
  /**
   * Volatile so a value set by overrideSshAuthSock is visible to any thread that later calls
   * getSshAuthSock.
   */
  @Volatile
  private var overridenSshAuthSock: String? = null

  val agentProxyConnectorFactory: AgentProxyConnectorFactory = object : AgentProxyConnectorFactory {
    override fun get(path: String?): Pair<Connector, String>? = getAgentProxyConnector(path)
    override fun toString(): String = "<AgentProxyConnectionFactory of ${this@SshConnectionService}}>"
  }

  override fun dispose() {
    // Clearing the cache under the lock makes the next default request build a fresh connector.
    synchronized(sshAgentProxyLock) {
      agentProxyConnector = null
    }
    LOG.debug("Disconnecting SSH connections on ${SshConnectionService::class.java} dispose")
    try {
      // Listeners hear about the disconnect before connections are torn down; the step is skipped
      // if there is no application or it is already disposed.
      ApplicationManager.getApplication()?.takeIf { !it.isDisposed }?.messageBus?.syncPublisher(TOPIC)?.connectionsDisconnecting()
    }
    catch (t: Throwable) {
      // The failure is only logged, so the pool below is still emptied.
      LOG.warn("Failed to publish the SSH disconnect notification", t)
    }
    // remove returns null for a key another thread already removed, so each connection is disposed
    // only by whoever removed it.
    pool.keys.iterator().forEach { pool.remove(it)?.dispose() }
  }

  @TestOnly
  fun reset() {
    dispose()
  }

  /**
   * A null path returns the cached connector or creates one and caches it; a non-null path always
   * builds a new connector that is never cached.
   */
  private fun getAgentProxyConnector(path: String?): Pair<Connector, String>? {
    synchronized(sshAgentProxyLock) {
      if (path == null) {
        agentProxyConnector.let {
          if (it != null) return it
        }
        return createSshAgentConnector(null).also { pair ->
          if (pair != null && !isPageantFallback(pair.first)) {
            agentProxyConnector = pair
          }
        }
      }
      return createSshAgentConnector(path)
    }
  }

  private fun isPageantFallback(connector: Connector): Boolean {
    // Only a Pageant connector can be a fallback; every other connector type may be cached.
    if (connector !is WindowsPageantConnector) {
      return false
    }
    // With the OpenSSH agent option enabled, Pageant is only used when the named pipe agent is unavailable, so it is not cached.
    return Registry.`is`("openssh.agent.windows")
  }

  /**
   * Returns the connector paired with a display name, or null after a balloon warning when the
   * socket path is unusable or the agent library fails.
   */
  private fun createSshAgentConnector(customUnixSocketPath: String?): Pair<Connector, String>? {
    LOG.debug("Creating authentication agent connector")
    if (SystemInfo.isWindows) {
      // Prefer the named pipe agent when the OpenSSH agent option is enabled; otherwise, or if it is unavailable, use Pageant.
      if (Registry.`is`("openssh.agent.windows")) {
        val namedPipeAgent = NamedPipeAgentConnector.getInstance()
        if (namedPipeAgent.isAvailable) {
          return namedPipeAgent to namedPipeAgent.name
        }
      }
      // Reached when the option is off or the named pipe agent is unavailable.
      return WindowsPageantConnector() to "pageant"
    }
    val pathToAuthSock = if (customUnixSocketPath != null) {
      // Rejects a path that is empty or does not exist, before any socket is opened.
      if (!Files.exists(Paths.get(customUnixSocketPath)) || customUnixSocketPath.isEmpty()) {
        LOG.info("Path $customUnixSocketPath to SSH agent socket is incorrect")
        notifyAgentProxyCreationFailure(sshAgentName,
                                        SshBundle.message("ssh.connection.service.0.path.to.auth.socket.is.incorrect", customUnixSocketPath))
        return null
      }
      LOG.debug("UNIX-domain socket by path $customUnixSocketPath will be used to connect to authentication agent")
      customUnixSocketPath
    }
    else {
      // An empty result means neither the test override nor the environment variable gave a socket
      // path.
      getSshAuthSock().also {
        if (it.isEmpty()) {
          LOG.info("$SSH_AUTH_SOCK environment variable is not defined")
          notifyAgentProxyCreationFailure(sshAgentName,
                                          SshBundle.message("ssh.connection.service.0.environment.variable.is.not.defined", SSH_AUTH_SOCK))
          return null
        }
        LOG.debug("UNIX-domain socket $it defined in environment variable $SSH_AUTH_SOCK will be used to connect to authentication agent")
      }
    }
    return try {
      // The display name carries the socket, e.g. path /tmp/agent.sock gives
      // "ssh-agent[/tmp/agent.sock]".
      SSHAgentConnector(JdkUnixDomainSocketFactory as USocketFactory, pathToAuthSock) to "ssh-agent[$pathToAuthSock]"
    }
    catch (e: AgentProxyException) {
      logAgentProxyException("ssh-agent", e)
      notifyAgentProxyCreationFailure(sshAgentName, e.message)
      null
    }
  }

  private fun logAgentProxyException(authAgentName: String, e: AgentProxyException) {
    // Logs the full stack trace only at debug level; otherwise logs one info line with the
    // exception text.
    if (LOG.isDebugEnabled) {
      LOG.debug("Failed to create $authAgentName proxy", e)
    }
    else {
      LOG.info("Failed to create $authAgentName proxy: $e")
    }
  }

  private fun notifyAgentProxyCreationFailure(@NlsSafe authAgentName: String,
                                              @Nls(capitalization = Nls.Capitalization.Sentence) errorMessage: String?) {
    // errorMessage can be null, for example when the exception carries no message.
    val content = HtmlBuilder()
      .append(SshBundle.message("ssh.connection.service.unable.to.connect.to.0.1", authAgentName, errorMessage))
      .br()
      .append("\n\n")
      .append(SshBundle.message("ssh.connection.service.using.0.during.ssh.key.based.authentication.process.disabled", authAgentName))
      .wrapWithHtmlBody()
      .toString()
    val title = SshBundle.message("ssh.connection.service.notification.title.authentication.using", authAgentName)
    // A null project is passed, so the warning is not tied to any project.
    sshConnectionsGroup.createNotification(title, content, NotificationType.WARNING).notify(null)
  }

  private fun getOrCreateSshConnection(sessionConfig: SessionConfig): SshConnection {
    val sessionKey = SshSessionKey(sessionConfig)
    // Configs that produce equal keys share one connection, which is built from the key's
    // username, host and port.
    return pool.computeIfAbsent(sessionKey) { SshConnection(sessionKey.username, sessionKey.host, sessionKey.port) }
  }

  @Throws(SshException::class)
  fun connect(sessionConfig: SessionConfig): SshSession = getOrCreateSshConnection(sessionConfig).getSshSession(sessionConfig)

  /*
    Checks if it is possible to authenticate with given configuration.
   */
  @JvmOverloads
  @Throws(SshException::class)
  fun checkCanAuthenticate(sessionConfig: SessionConfig, addToPool: Boolean = false): Boolean =
    getOrCreateSshConnection(sessionConfig).checkCanAuthenticate(sessionConfig, addToPool)

  /**
   * Executes a remote command in SSH session
   */
  @Throws(SshException::class)
  fun exec(sessionConfig: SessionConfig, channelConfig: ExecChannelConfig): ExecChannel {
    // The lambda receives the session that the connection provides and opens the channel on it.
    return getOrCreateSshConnection(sessionConfig).openChannel(sessionConfig) { session ->
      LOG.debug("Executing SSH command: ${channelConfig.command} within $session")
      session.execChannel(channelConfig)
    }
  }

  @Throws(SshException::class)
  fun sftp(sessionConfig: SessionConfig, channelConfig: SftpChannelConfig): SftpChannel {
    return getOrCreateSshConnection(sessionConfig).openChannel(sessionConfig) { session ->
      LOG.debug("Creating sftp channel within $session")
      session.sftpChannel(channelConfig)
    }
  }

  /**
   * Returns a [FailSafeSftpChannel] that obtains its underlying channel from [sftp]
   */
  @Throws(SshException::class)
  fun failSafeSftp(sessionConfig: SessionConfig, channelConfig: SftpChannelConfig): SftpChannel = FailSafeSftpChannel { sftp(sessionConfig, channelConfig) }

  @Throws(SshException::class)
  fun shell(sessionConfig: SessionConfig, channelConfig: ShellChannelConfig): ShellChannel {
    // Takes the same route as exec and sftp, through the private helper below.
    return openChannel(sessionConfig) { session ->
      LOG.debug("Creating shell channel within $session")
      session.shellChannel(channelConfig)
    }
  }

  @Throws(SshException::class)
  private fun <R : SshChannel> openChannel(sessionConfig: SessionConfig,
                                           channelCreator: (SshSessionChannelFactory) -> R): R {
    return getOrCreateSshConnection(sessionConfig).openChannel(sessionConfig, channelCreator)
  }


  @get:ApiStatus.Internal
  val sessions: List<SshSession>
    get() {
      // Copies sessions from every pooled connection into a new list, so later pool changes do not
      // alter the returned list.
      val destination = ArrayList<SshSession>()
      pool.entries.forEach { e -> destination.addAll(e.value.sessions) }
      return destination
    }

  interface Listener {
    /**
     * Notifies request to create SSH connection to [userName]@[host]:[port]
     */
    fun sessionOrChannelRequested(userName: String, host: String, port: Int)
    /**
     * The empty default lets implementers handle only channel and session requests.
     */
    fun connectionsDisconnecting() {}
  }

  companion object {
    private val LOG = Logger.getInstance(SshConnectionService::class.java)

    private const val SSH_AUTH_SOCK = "SSH_AUTH_SOCK"

    /**
     * Topic for [Listener] events about session or channel requests and disconnection.
     */
    val TOPIC = Topic.create("SshConnectionService", Listener::class.java)

    @JvmStatic
    val instance: SshConnectionService
      get() {
        val st = SshConnectionService::class.java
        // Throws if the service is missing, and the message includes the class loader and current
        // client to help diagnose it.
        return ApplicationManager.getApplication().getService(st)
               ?: throw RuntimeException("Cannot find service ${st.name} (classloader=${st.classLoader}, client=${ClientId.currentOrNull})")
      }
  }

  private fun getSshAuthSock(): String {
    val environmentSock = EnvironmentUtil.getEnvironmentMap().get(SSH_AUTH_SOCK)
    // The test override takes precedence over the environment, and "" stands for "not defined".
    return overridenSshAuthSock ?: environmentSock ?: ""
  }

  @TestOnly
  fun overrideSshAuthSock(value: String?) {
    // Passing null restores use of the environment variable.
    overridenSshAuthSock = value
  }
}
