// Stand-in for the remote-development host's tunnel to a host's backend IDE; the stand-in deploy opens none.
package com.jetbrains.gateway.ssh

interface HostTunnelConnector
