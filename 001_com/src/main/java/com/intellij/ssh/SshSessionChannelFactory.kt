package com.intellij.ssh

import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.channels.ShellChannel
import com.intellij.ssh.channels.SshChannel
import java.net.InetAddress

/** One authenticated connection to userName@host:port, whatever the backend: it opens channels and tunnels. */
interface SshSessionChannelFactory {
  val userName: String
  val host: String
  val port: Int
  val isConnected: Boolean
  val sshBackendLibrary: SshBackendLibrary

  /** Runs [channelCreator] on this connection; I/O failures come out as [SshException]. */
  @Throws(SshException::class)
  fun <C : SshChannel> openChannel(channelCreator: (SshSessionChannelFactory) -> C): C

  fun execChannel(channelConfig: ExecChannelConfig): ExecChannel
  fun shellChannel(channelConfig: ShellChannelConfig): ShellChannel
  fun sftpChannel(channelConfig: SftpChannelConfig): SftpChannel

  fun disconnect()

  fun addRemoteTunnel(remotePort: Int, host: String, localPort: Int)
  fun addRemoteTunnelWithRandomRemotePort(host: String, localPort: Int): Int
  fun addLocalTunnel(localPort: Int, host: String, remotePort: Int)
  fun addLocalTunnelWithRandomLocalPort(host: String, remotePort: Int): Int
  fun addLocalTunnel(localAddress: InetAddress, localPort: Int, host: String, remotePort: Int)
  fun addLocalTunnelWithRandomLocalPort(localAddress: InetAddress, host: String, remotePort: Int): Int
  fun removeLocalTunnel(port: Int)
  fun removeLocalTunnel(localAddress: InetAddress, port: Int)
  fun removeRemoteTunnel(port: Int)
  fun getPortForwardingList(): List<String>

  /** Opens the forwardings of the connection config; may be called again, tunnels already open are kept. */
  fun applyPortForwardings()
}
