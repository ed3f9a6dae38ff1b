/*
 * Feeds messages arriving from an external CLI into a process's stdin channel, acting as a flow
 * collector. Stdin chunks are written whole, an EOF message closes the input side with sendEof,
 * and an unset message is only logged.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.provider.utils.EelOutputChannel
import com.intellij.platform.eel.provider.utils.sendWholeBuffer
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.impl.proto.MessageFromExternalCli
import kotlinx.coroutines.flow.FlowCollector

internal class ExternalCliMessageCollector(private val stdin: EelOutputChannel) : FlowCollector<MessageFromExternalCli> {
  override suspend fun emit(message: MessageFromExternalCli) {
    // A null messageCase is treated as MESSAGE_NOT_SET, so it reaches the logging branch like an
    // unset message.
    when (message.messageCase ?: MessageFromExternalCli.MessageCase.MESSAGE_NOT_SET) {
      MessageFromExternalCli.MessageCase.STDIN -> {
        // The payload is wrapped as a read-only buffer and sendWholeBuffer writes all of it before
        // the next message is taken.
        val buffer = message.stdin.asReadOnlyByteBuffer()
        stdin.sendWholeBuffer(buffer)
      }
      MessageFromExternalCli.MessageCase.STDIN_EOF -> {
        stdin.sendEof()
      }
      MessageFromExternalCli.MessageCase.MESSAGE_NOT_SET -> {
        IjentLogger.EXT_CLI_LOG.error("Received an empty message in a process channel")
      }
    }
  }
}
