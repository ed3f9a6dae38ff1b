// Stand-in for the IDE host's remote agent deployment: how a launched agent is to be reached (its own stdio, a virtual socket, TCP).
package com.intellij.platform.ijent.spi

import com.intellij.platform.ijent.tcp.MutualTlsCertificates
import com.intellij.platform.ijent.tcp.TcpDeployInfo
import java.net.Proxy

interface IjentConnectionStrategy {
  fun canUseVirtualSockets(): Boolean

  data class Tcp(val config: TcpDeployInfo.FixedPort, val tlsData: MutualTlsCertificates?, val proxy: Proxy?) : IjentConnectionStrategy {
    override fun canUseVirtualSockets(): Boolean = false
  }
}
