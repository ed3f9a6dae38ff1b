// Stand-in for the IDE host's remote agent SPI: how a session reaches a launched agent (the process's stdio, or TCP) and its scope.
package com.intellij.platform.ijent.spi

import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.ijent.IjentScope
import kotlinx.coroutines.CompletableDeferred

sealed interface IjentSessionMediator {
  val ijentProcessScope: IjentScope

  /** Completes when the agent's process ends. */
  val processExit: SafeDeferred<Unit>
}

interface IjentSessionProcessMediator : IjentSessionMediator {
  val process: ProcessFacade

  interface ProcessFacade {
    val stdin: EelSendChannel
    val stdout: EelReceiveChannel
    val stderr: EelReceiveChannel
    val exitCode: SafeDeferred<Int>

    suspend fun destroy()

    suspend fun destroyForcibly()
  }
}

interface IjentTcpSessionMediator : IjentSessionMediator {
  /** The agent's pid on its machine, known once it answers. */
  val remotePid: CompletableDeferred<Long>
}
