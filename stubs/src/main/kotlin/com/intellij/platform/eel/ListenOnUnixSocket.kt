// Stand-in for the IDE host's environment API (eel): listening on a Unix socket of the environment, at a temporary or a fixed path.
package com.intellij.platform.eel

import com.intellij.platform.eel.path.EelPath

class ListenOnUnixSocketBuilder(private val tunnels: EelTunnelsPosixApi) {
  private var prefix = ""
  private var suffix = ""

  fun prefix(prefix: String): ListenOnUnixSocketBuilder = apply { this.prefix = prefix }

  fun suffix(suffix: String): ListenOnUnixSocketBuilder = apply { this.suffix = suffix }

  /** Listens at a new temporary path and gives the first connection to it. */
  suspend fun eelIt(): EelTunnelsApi.ListenOnUnixSocketResult =
    tunnels.listenOnUnixSocket(EelTunnelsApi.ListenOnUnixSocketTemporaryPathOptions(prefix = prefix, suffix = suffix))
}

fun EelTunnelsApi.listenOnUnixSocket(): ListenOnUnixSocketBuilder = ListenOnUnixSocketBuilder(this as EelTunnelsPosixApi)

suspend fun EelTunnelsApi.listenOnUnixSocket(path: EelPath): EelTunnelsApi.ListenOnUnixSocketResult =
  (this as EelTunnelsPosixApi).listenOnUnixSocket(path)
