/*
 * Opens and runs an SSH connection through sshj. The companion's connect builds the client from
 * the configured algorithms, timeouts and keep-alive, reaches the server directly or through a
 * proxy command, and logs in with methods built from the configuration; only after that is an
 * instance made. Exec and shell channels start from startSession, which applies environment
 * variables, a pty and X11 forwarding in that order. SFTP channels run an sshj engine over their
 * own session channel. Tunnels in both directions share one map keyed by their description, which
 * removal and listing read and which disconnect empties before the transport goes down.
 */
package com.intellij.ssh.impl.sshj

import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.ChannelSshTransportException
import com.intellij.ssh.ExecChannelConfig
import com.intellij.ssh.ProxyCommandImpl
import com.intellij.ssh.SessionConfig
import com.intellij.ssh.SftpChannelConfig
import com.intellij.ssh.ShellChannelConfig
import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.SshException
import com.intellij.ssh.SshSessionChannelFactory
import com.intellij.ssh.SshTunnelAlreadyRegisteredException
import com.intellij.ssh.X11Forwarding
import com.intellij.ssh.tryConnect
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.channels.ShellChannel
import com.intellij.ssh.channels.SshChannel
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.IdentityAgent
import com.intellij.ssh.config.SshProxyConfig
import com.intellij.ssh.impl.sshj.channels.PatchedSftpChannel
import com.intellij.ssh.impl.sshj.channels.SshjExecChannel
import com.intellij.ssh.impl.sshj.channels.SshjSftpChannel
import com.hierynomus.sshj.userauth.agent.AgentProxy
import com.hierynomus.sshj.userauth.agent.AuthAgent
import net.schmizz.keepalive.KeepAliveProvider
import net.schmizz.keepalive.KeepAliveRunner
import net.schmizz.sshj.DefaultConfig
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.Factory
import net.schmizz.sshj.connection.ConnectionException
import net.schmizz.sshj.connection.channel.OpenFailException
import net.schmizz.sshj.connection.channel.direct.Parameters
import net.schmizz.sshj.connection.channel.direct.SessionChannel
import net.schmizz.sshj.connection.channel.forwarded.RemotePortForwarder
import net.schmizz.sshj.connection.channel.forwarded.SocketForwardingConnectListener
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.sftp.SFTPEngine
import net.schmizz.sshj.connection.channel.direct.SessionFactory
import net.schmizz.sshj.userauth.UserAuthException
import net.schmizz.sshj.userauth.method.AuthKeyboardInteractive
import net.schmizz.sshj.userauth.method.AuthPassword
import net.schmizz.sshj.userauth.method.AuthPublickey
import net.schmizz.sshj.userauth.method.ChallengeResponseProvider
import net.schmizz.sshj.userauth.password.PasswordFinder
import net.schmizz.sshj.userauth.password.Resource
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import net.schmizz.sshj.userauth.method.AuthMethod as SshjAuthMethod

/** A connection over sshj: the transport, the login, and the channels and tunnels opened on it. */
class SshjSshConnection private constructor(
  val sshjBackend: SSHClient,
  private val sessionConfig: SessionConfig,
  private val proxyCommand: ProxyCommandImpl?,
) : SshSessionChannelFactory {
  /**
   * Read once from the session configuration; every later setting comes from it.
   */
  private val connectionConfig = sessionConfig.connectionConfig
  override val userName: String get() = connectionConfig.user
  override val host: String get() = connectionConfig.host
  override val port: Int get() = connectionConfig.port
  override val sshBackendLibrary: SshBackendLibrary get() = SshBackendLibrary.SSHJ
  /**
   * A connection whose transport is up but whose login has not succeeded counts as not connected.
   */
  override val isConnected: Boolean get() = sshjBackend.isConnected && sshjBackend.isAuthenticated

  /** Open tunnels by their description, `L:bindHost:bindPort:host:port` or `R:...`. */
  private val tunnels = ConcurrentHashMap<String, Closeable>()
  /**
   * Set by the first session that asks for X11, so the client's X11 forwarder is registered once
   * even though every such session sends its own request.
   */
  private val x11ForwarderRegistered = AtomicBoolean()

  override fun <C : SshChannel> openChannel(channelCreator: (SshSessionChannelFactory) -> C): C {
    try {
      return channelCreator(this)
    }
    catch (e: SshException) {
      // SSH-level errors pass through unchanged; other IOExceptions become
      // ChannelSshTransportException, and any other throwable propagates as is.
      throw e
    }
    catch (e: IOException) {
      throw ChannelSshTransportException(e)
    }
  }

  private fun startSession(pty: Boolean): SessionChannel {
    val session = sshjBackend.startSession() as SessionChannel
    try {
      // Environment requests go out before the pty and X11 requests, and all of them before the
      // caller runs exec or startShell on the returned session.
      for (variable in certainVariables(connectionConfig.environmentVariables)) {
        // As OpenSSH's client does, a variable the server refuses (no `AcceptEnv` for it) is left unset.
        try {
          session.setEnvVar(variable.name, variable.value)
        }
        catch (e: ConnectionException) {
          SSHJ_LOG.debug("$this refused the variable ${variable.name}: $e")
        }
      }
      if (pty) session.allocateDefaultPTY()
      connectionConfig.x11Forwarding?.let { requestX11Forwarding(session, it) }
      return session
    }
    catch (e: IOException) {
      // On an IOException, the partly prepared session is closed before the error is passed on.
      session.close()
      throw e
    }
  }

  /** X11 connections the server opens are carried to the local display; the forwarder is registered once. */
  private fun requestX11Forwarding(session: SessionChannel, x11: X11Forwarding) {
    // Without a cookie, the method logs and returns, so the session opens without X11 instead of
    // failing.
    val cookie = x11.makeMitMagicCookie() ?: return SSHJ_LOG.info("No X11 cookie for ${x11.displayName}: X11 is not forwarded")
    if (x11ForwarderRegistered.compareAndSet(false, true)) {
      // Called for each X11 channel the server opens. If the display can't be reached, whether by
      // exception or by a null socket, the channel is rejected with CONNECT_FAILED. Otherwise it
      // is confirmed, and two daemon threads copy bytes each way.
      sshjBackend.registerX11Forwarder { channel ->
        val socket = try {
          x11.tryConnect()
        }
        catch (e: IOException) {
          SSHJ_LOG.info("Can't connect to the X11 display ${x11.displayName}: $e")
          null
        } ?: return@registerX11Forwarder channel.reject(OpenFailException.Reason.CONNECT_FAILED, "No X11 display")
        channel.confirm()
        // Both threads get the socket and the channel to close, so when either direction ends, the
        // whole X11 connection is torn down.
        thread(isDaemon = true, name = "X11 to $this") { pipe(socket.getInputStream(), channel.outputStream, socket, channel) }
        thread(isDaemon = true, name = "X11 from $this") { pipe(channel.inputStream, socket.getOutputStream(), socket, channel) }
      }
    }
    // Sent on every session that asks for X11, even when the forwarder was registered earlier.
    session.reqX11Forwarding(X11Forwarding.MIT_MAGIC_COOKIE, cookie, x11.screen)
  }

  private fun pipe(from: InputStream, to: OutputStream, vararg ends: Closeable) {
    try {
      val buffer = ByteArray(8192)
      while (true) {
        val n = from.read(buffer)
        if (n < 0) break
        to.write(buffer, 0, n)
        // Flushed after each chunk so that interactive traffic is not held back in a buffer.
        to.flush()
      }
    }
    catch (_: IOException) {
    }
    finally {
      // A read or write error simply ends the copy; errors from closing are ignored as well.
      ends.forEach { runCatching { it.close() } }
    }
  }

  override fun execChannel(channelConfig: ExecChannelConfig): ExecChannel {
    val session = startSession(channelConfig.isPty)
    // Without a pty, stderr joins stdout in the remote shell, as ProcessBuilder.redirectErrorStream does locally.
    val command = if (channelConfig.redirectErrorStream && !channelConfig.isPty) "exec 2>&1; ${channelConfig.command}" else channelConfig.command
    // If exec fails, the session is closed, errors from that close are ignored, and the original
    // error is passed on. Example: the command make with redirectErrorStream and no pty runs as
    // "exec 2>&1; make".
    try {
      return SshjExecChannel(this, session.exec(command), channelConfig.isPty)
    }
    catch (e: Throwable) {
      runCatching { session.close() }
      throw e
    }
  }

  override fun shellChannel(channelConfig: ShellChannelConfig): ShellChannel {
    val session = startSession(channelConfig.isPty)
    try {
      session.startShell()
    }
    catch (e: IOException) {
      session.close()
      throw e
    }
    // The shell's session itself is wrapped as an exec channel, with the same stream handling as a
    // command.
    return SshjExecChannel(this, session, channelConfig.isPty)
  }

  override fun sftpChannel(channelConfig: SftpChannelConfig): SftpChannel {
    // The engine asks this factory for its session, which is a PatchedSftpChannel that is opened
    // before it is handed over.
    val engine = SFTPEngine(object : SessionFactory {
      override fun startSession() = PatchedSftpChannel(this@SshjSshConnection, channelConfig).also { it.open() }
      override fun getRemoteSocketAddress() = sshjBackend.remoteSocketAddress
    })
    // Only a positive timeout replaces the engine's own; zero or less keeps the engine's timeout.
    if (channelConfig.timeoutInMillis > 0) engine.timeoutMs = channelConfig.timeoutInMillis
    return SshjSftpChannel(this, SFTPClient(engine.init()))
  }

  override fun disconnect() {
    // Tunnels are closed first, with their errors ignored, while the transport can still carry the
    // requests that cancel remote forwards.
    tunnels.values.forEach { runCatching { it.close() } }
    tunnels.clear()
    try {
      sshjBackend.disconnect()
    }
    catch (e: IOException) {
      SSHJ_LOG.info("Failed to disconnect $this: $e")
    }
    // The proxy command is closed last, because the transport ran over its streams.
    proxyCommand?.close()
  }

  private fun addLocal(localAddress: InetAddress, localPort: Int, host: String, remotePort: Int): Int {
    val serverSocket = ServerSocket()
    try {
      serverSocket.reuseAddress = true
      // The socket is bound before the key is made, so that port 0 is replaced by the port the
      // system chose.
      serverSocket.bind(InetSocketAddress(localAddress, localPort))
    }
    catch (e: IOException) {
      serverSocket.close()
      throw e
    }
    val key = "L:${localAddress.hostAddress}:${serverSocket.localPort}:$host:$remotePort"
    // putIfAbsent checks and inserts in one step; a second tunnel with the same key closes its own
    // socket and fails.
    if (tunnels.putIfAbsent(key, serverSocket) != null) {
      serverSocket.close()
      throw SshTunnelAlreadyRegisteredException("Tunnel $key is already open")
    }
    val forwarder = sshjBackend.newLocalPortForwarder(Parameters(localAddress.hostAddress, serverSocket.localPort, host, remotePort), serverSocket)
    // listen runs on its own daemon thread until the server socket is closed or fails.
    thread(isDaemon = true, name = "SSH tunnel $key of $this") {
      try {
        forwarder.listen()
      }
      catch (e: IOException) {
        SSHJ_LOG.debug("Tunnel $key of $this is closed: $e")
      }
      finally {
        // Removes the entry only while it still maps to this socket, so a newer tunnel under the
        // same key stays listed.
        tunnels.remove(key, serverSocket)
      }
    }
    return serverSocket.localPort
  }

  private fun addRemote(remotePort: Int, host: String, localPort: Int): Int {
    // Port 0 lets the server choose; forward.port then holds the bound port, which goes into both
    // the key and the return value.
    val forward = sshjBackend.remotePortForwarder.bind(RemotePortForwarder.Forward(remotePort),
                                                        SocketForwardingConnectListener(InetSocketAddress(host, localPort)))
    val key = "R:${forward.address}:${forward.port}:$host:$localPort"
    // The registered Closeable cancels the forward on the server when the tunnel is removed or the
    // connection disconnects.
    if (tunnels.putIfAbsent(key, Closeable { sshjBackend.remotePortForwarder.cancel(forward) }) != null) {
      throw SshTunnelAlreadyRegisteredException("Tunnel $key is already open")
    }
    return forward.port
  }

  private fun remove(prefix: String) {
    // Callers pass a prefix that ends in a colon, so port 80 does not match a key for 8080.
    tunnels.keys.filter { it.startsWith(prefix) }.forEach { key -> tunnels.remove(key)?.close() }
  }

  override fun addRemoteTunnel(remotePort: Int, host: String, localPort: Int) {
    addRemote(remotePort, host, localPort)
  }

  override fun addRemoteTunnelWithRandomRemotePort(host: String, localPort: Int): Int = addRemote(0, host, localPort)

  override fun addLocalTunnel(localPort: Int, host: String, remotePort: Int) {
    addLocal(InetAddress.getLoopbackAddress(), localPort, host, remotePort)
  }

  override fun addLocalTunnelWithRandomLocalPort(host: String, remotePort: Int): Int = addLocal(InetAddress.getLoopbackAddress(), 0, host, remotePort)

  override fun addLocalTunnel(localAddress: InetAddress, localPort: Int, host: String, remotePort: Int) {
    addLocal(localAddress, localPort, host, remotePort)
  }

  override fun addLocalTunnelWithRandomLocalPort(localAddress: InetAddress, host: String, remotePort: Int): Int =
    addLocal(localAddress, 0, host, remotePort)

  /**
   * Without an address, the loopback address is used, as in addLocalTunnel.
   */
  override fun removeLocalTunnel(port: Int) = removeLocalTunnel(InetAddress.getLoopbackAddress(), port)

  override fun removeLocalTunnel(localAddress: InetAddress, port: Int) = remove("L:${localAddress.hostAddress}:$port:")

  override fun removeRemoteTunnel(port: Int) {
    tunnels.keys.filter { it.startsWith("R:") && it.split(':')[2] == port.toString() }.forEach { key -> tunnels.remove(key)?.close() }
  }

  /**
   * Returns a sorted copy, so the order is stable and later changes to the map don't show through.
   */
  override fun getPortForwardingList(): List<String> = tunnels.keys.sorted()

  override fun applyPortForwardings() {
    for (forward in connectionConfig.initialLocalTcpForwardings) {
      try {
        // Each configured forwarding is tried on its own: one that is already open is skipped
        // silently, an I/O failure is logged, and the remaining forwardings still run.
        addLocal(InetAddress.getByName(forward.bindAddress), forward.bindPort, forward.targetHost, forward.targetPort)
      }
      catch (_: SshTunnelAlreadyRegisteredException) {
      }
      catch (e: IOException) {
        SSHJ_LOG.warn("Can't apply local forwarding from config: $forward", e)
      }
    }
    for (forward in connectionConfig.initialRemoteTcpForwardings) {
      try {
        addRemote(forward.bindPort, forward.targetHost, forward.targetPort)
      }
      catch (_: SshTunnelAlreadyRegisteredException) {
      }
      catch (e: IOException) {
        SSHJ_LOG.warn("Can't apply remote forwarding from config: $forward", e)
      }
    }
  }

  /**
   * The identity hash tells apart two connections to the same user, host and port.
   */
  override fun toString(): String = "SshjSshConnection($userName@$host:$port)@${Integer.toHexString(hashCode())}"

  companion object {
    /** Connects and logs in as [SessionConfig.connectionConfig] says; a refused login is [AuthFailSshTransportException]. */
    @JvmStatic
    @Throws(SshException::class)
    fun connect(sessionConfig: SessionConfig): SshjSshConnection {
      val config = sessionConfig.connectionConfig
      val sshjConfig = DefaultConfig().apply {
        // Each list keeps sshj's factories in the configured order; see preferred for what an
        // empty or unknown list gives.
        cipherFactories = preferred(cipherFactories, config.ciphers)
        keyExchangeFactories = preferred(keyExchangeFactories, config.kexAlgorithms)
        macFactories = preferred(macFactories, config.macs)
        keyAlgorithms = preferred(keyAlgorithms, config.hostKeyAlgorithms)
        // Set only when server-alive settings exist; the KeepAliveRunner cast below runs under the
        // same condition.
        if (config.serverAlive != null) keepAliveProvider = KeepAliveProvider.KEEP_ALIVE
      }
      val client = SSHClient(sshjConfig)
      client.addHostKeyVerifier(config.hostKeyVerifier)
      config.connectionTimeout?.let { client.connectTimeout = it.toMillis().toInt() }
      config.serverAlive?.let { alive ->
        (client.connection.keepAlive as KeepAliveRunner).apply {
          keepAliveInterval = alive.interval.seconds.toInt()
          maxAliveCount = alive.maxCount
        }
      }
      // Declared outside try so that the catch can close a proxy command that was started before a
      // later step failed.
      var proxyCommand: ProxyCommandImpl? = null
      try {
        when (val proxy = config.proxyConfig) {
          is SshProxyConfig.Command -> {
            proxyCommand = ProxyCommandImpl(proxy.command).also { it.connect(config.host, config.port) }
            // The proxy command is connected to the target first, and the SSH transport then runs
            // over its streams.
            client.connectVia(proxyCommand.inputStream, proxyCommand.outputStream)
          }
          null -> client.connect(config.host, config.port)
        }
        // Compression is requested after the transport is up and before login.
        if (config.compression) client.useCompression()
        try {
          // The authentication methods are built only at this point, after the server has
          // answered.
          client.auth(config.user, authMethods(client, sessionConfig))
        }
        catch (e: UserAuthException) {
          throw AuthFailSshTransportException("Authentication failed for ${config.user}@${config.host}:${config.port}: ${e.message}", e)
        }
        return SshjSshConnection(client, sessionConfig, proxyCommand)
      }
      catch (e: Throwable) {
        runCatching { client.disconnect() }
        proxyCommand?.close()
        throw when (e) {
          is SshException -> e
          is IOException -> SshException("Failed to connect to ${config.user}@${config.host}:${config.port}: ${e.message}", e)
          else -> e
        }
      }
    }

    /** The factories named in [names], in that order; all of them when none is named or none is known. */
    private fun <T : Factory.Named<*>> preferred(factories: List<T>, names: List<String>): List<T> =
      factories.filter { it.name in names }.sortedBy { names.indexOf(it.name) }.ifEmpty { factories }

    /**
     * Keeps the configured order of methods. For public keys, the key files that exist and can be
     * read come first, followed by the agent's keys; GssApi adds nothing.
     */
    private fun authMethods(client: SSHClient, sessionConfig: SessionConfig): List<SshjAuthMethod> {
      val provider = sessionConfig.getFinalSshPasswordProvider()
      val progress = sessionConfig.progressIndicator
      return sessionConfig.connectionConfig.authMethods.flatMap { method ->
        when (method) {
          is AuthMethod.PublicKey -> method.privateKeys.filter { Files.isRegularFile(it) }.mapNotNull { key ->
            try {
              // The passphrase comes from the provider through passwordFinder when sshj asks for
              // it; a key that can't be read is logged and skipped.
              AuthPublickey(client.loadKeys(key.toString(), passwordFinder { provider.getKeyPassphrase(key, progress) }))
            }
            catch (e: IOException) {
              SSHJ_LOG.info("Can't read the private key $key: $e")
              null
            }
          } + agentMethods(method, sessionConfig)
          AuthMethod.Password -> listOf(AuthPassword(passwordFinder { provider.getUnixPassword(progress) }))
          AuthMethod.KeyboardInteractive -> listOf(AuthKeyboardInteractive(object : ChallengeResponseProvider {
            private var name = ""
            private var instruction = ""
            override fun getSubmethods(): List<String> = emptyList()
            // sshj calls init with the round's name and instruction, which are kept for each
            // prompt of that round.
            override fun init(resource: Resource<*>?, name: String, instruction: String) {
              this.name = name
              this.instruction = instruction
            }
            // Each prompt is asked on its own; an answer that is null or is not exactly one string
            // gives null.
            override fun getResponse(prompt: String, echo: Boolean): CharArray? =
              provider.getKeyboardInteractive(name, instruction, arrayOf(prompt), booleanArrayOf(echo), progress)?.singleOrNull()?.toCharArray()
            // There is no second round of asking after a refusal.
            override fun shouldRetry(): Boolean = false
          }))
          AuthMethod.GssApi -> emptyList()
        }
      }
    }

    /**
     * The agent's keys: those of the agent `IdentityAgent` names, else of the default one; with
     * [AuthMethod.PublicKey.Agent.ONLY_MENTIONED] only those whose `.pub` file lies beside a listed key.
     */
    private fun agentMethods(method: AuthMethod.PublicKey, sessionConfig: SessionConfig): List<SshjAuthMethod> {
      if (method.agent == AuthMethod.PublicKey.Agent.NO) return emptyList()
      val identityAgent = sessionConfig.connectionConfig.identityAgent
      // A missing IdentityAgent setting leaves path null, which is passed to the connector factory
      // as is. NONE, or an unset environment variable, means no agent keys.
      val path = when (identityAgent?.type) {
        IdentityAgent.Type.NONE -> return emptyList()
        IdentityAgent.Type.PATH -> identityAgent.argument
        IdentityAgent.Type.ENVIRONMENT_VARIABLE -> System.getenv(identityAgent.argument) ?: return emptyList()
        null -> null
      }
      // Without a connector there are no agent keys, and no error is raised.
      val connector = SshConnectionService.instance.agentProxyConnectorFactory.get(path)?.first ?: return emptyList()
      return try {
        val agent = AgentProxy(ConnectorAgentConnection(connector))
        // Example: for ~/.ssh/id_ed25519, the file id_ed25519.pub is read and its second
        // space-separated field, the base64 key, is kept.
        val mentioned = method.privateKeys.mapNotNull { key ->
          key.resolveSibling("${key.fileName}.pub").takeIf { Files.isRegularFile(it) }?.let { Files.readString(it).split(' ').getOrNull(1) }
        }
        // Unless the setting is ALL, an agent key is kept only when its blob, in base64, equals
        // one of the keys read from those .pub files.
        agent.identities
          .filter { method.agent == AuthMethod.PublicKey.Agent.ALL || Base64.getEncoder().encodeToString(it.keyBlob) in mentioned }
          .map { AuthAgent(agent, it) }
      }
      catch (e: IOException) {
        // An agent that can't be queried adds no keys, and the other methods still run.
        SSHJ_LOG.info("Can't get the keys of the SSH agent ${connector.name}: $e")
        emptyList()
      }
    }

    /** Asks once; a null answer makes sshj give up the method. */
    private fun passwordFinder(secret: () -> String?): PasswordFinder = object : PasswordFinder {
      override fun reqPassword(resource: Resource<*>?): CharArray? = secret()?.toCharArray()
      override fun shouldRetry(resource: Resource<*>?): Boolean = false
    }
  }
}
