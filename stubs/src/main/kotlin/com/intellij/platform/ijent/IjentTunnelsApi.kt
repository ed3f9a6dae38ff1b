// Stand-in for the IDE host's remote agent API: the tunnels of an agent's environment.
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelTunnelsPosixApi
import com.intellij.platform.eel.EelTunnelsWindowsApi

interface IjentTunnelsPosixApi : EelTunnelsPosixApi

interface IjentTunnelsWindowsApi : EelTunnelsWindowsApi
