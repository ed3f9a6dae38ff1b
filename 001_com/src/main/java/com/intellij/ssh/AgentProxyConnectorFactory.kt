package com.intellij.ssh

import com.jcraft.jsch.agentproxy.Connector

/** Gives a connector to the authentication agent and its label; null [path] means the default agent. */
interface AgentProxyConnectorFactory {
  fun get(path: String? = null): Pair<Connector, String>?
}
