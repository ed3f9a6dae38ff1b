package com.intellij.ssh.impl.sshj.channels

import com.jcraft.jsch.agentproxy.Buffer

/** An agent request buffer that remembers the size of the answer a connector read into it. */
internal class JschAgentProxyBuffer(size: Int) : Buffer(size) {
  var responseMessageSize: Int = -1
    private set

  override fun checkFreeSize(n: Int) {
    responseMessageSize = n
    super.checkFreeSize(n)
  }
}
