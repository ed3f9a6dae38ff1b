/*
 * Turns process-output messages into a flow of raw byte arrays: data chunks are passed on, an EOF
 * message sets a shared flag, and empty messages are only logged.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.impl.proto.MessageFromProcessStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class DataChunkCollector(
  private val eofReceived: Ref.BooleanRef,
  private val label: String,
  private val flow: FlowCollector<ByteArray>,
) : FlowCollector<MessageFromProcessStream> {
  override suspend fun emit(value: MessageFromProcessStream) {
    // A null message case goes to the unset branch.
    when (value.messageCase ?: MessageFromProcessStream.MessageCase.MESSAGE_NOT_SET) {
      MessageFromProcessStream.MessageCase.DATA -> {
        // A chunk that arrives after EOF is logged as an error but still passed on.
        if (eofReceived.element) {
          IjentLogger.EXEC_LOG.error("Got data chunk after EOF for $label")
        }
        flow.emit(value.data.toByteArray())
      }
      MessageFromProcessStream.MessageCase.EOF -> eofReceived.element = true
      MessageFromProcessStream.MessageCase.MESSAGE_NOT_SET -> {
        IjentLogger.EXEC_LOG.error("Received an empty message in a process output channel")
      }
    }
  }
}
