package com.intellij.ssh

import com.jcraft.jsch.agentproxy.Connector
import com.jcraft.jsch.agentproxy.connector.PageantConnector

/** The Pageant agent of Windows. */
class WindowsPageantConnector : Connector by PageantConnector()
