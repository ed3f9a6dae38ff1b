/*
 * Adapts an SSH exec channel to the process facade of an IJent session: the channel's output
 * stream becomes stdin, and its input and error streams become stdout and stderr, with stdout
 * wrapped so it can be peeked. The exit code comes from a coroutine started on the IO dispatcher
 * in the parent scope, which polls the channel. Destroy and destroyForcibly both terminate the
 * channel, differing only in the flag they pass.
 */
package com.intellij.platform.ijent.ssh.impl.ijentOverSshJ

import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.channels.PeekableEelReceiveChannel
import com.intellij.platform.eel.channels.peekable
import com.intellij.platform.eel.provider.utils.asEelChannel
import com.intellij.platform.eel.provider.utils.consumeAsEelChannel
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.spi.IjentSessionProcessMediator
import com.intellij.ssh.channels.ExecChannel
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class SshChannelProcessFacade(ijentProcessScope: IjentScope, private val channel: ExecChannel) : IjentSessionProcessMediator.ProcessFacade {
  override val stdin: EelSendChannel = channel.outputStream.asEelChannel()

  override val stdout: PeekableEelReceiveChannel = channel.inputStream.consumeAsEelChannel().peekable()
  override val stderr: EelReceiveChannel = channel.errorStream.consumeAsEelChannel()

  // Polls the channel until it reports an exit status or gets disconnected.
  override val exitCode: SafeDeferred<Int> = SafeDeferred(ijentProcessScope.parent.s.async(Dispatchers.IO) {
    var exitStatus = channel.exitStatus
    // A negative status counts as not yet known, and the status is checked every 500 ms. If the
    // channel disconnects before a status arrives, the loop ends and that negative value becomes
    // the exit code.
    while (exitStatus < 0 && channel.isConnected) {
      delay(500.milliseconds)
      exitStatus = channel.exitStatus
    }
    exitStatus
  })

  var destroyIsGraceful: Boolean = false
    private set

  override suspend fun destroyForcibly(): Unit = withContext(Dispatchers.IO) {
    channel.terminate(true)
  }

  override suspend fun destroy(): Unit = withContext(Dispatchers.IO) {
    channel.terminate(false)
  }
}
