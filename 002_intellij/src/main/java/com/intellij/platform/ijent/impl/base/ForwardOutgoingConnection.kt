/*
 * Copies data read from an IDE-side EelReceiveChannel into ClientRequest messages for the IJent
 * side. Each regrouped chunk becomes a dataChunk request, and the loop ends with exactly one
 * closing request: closeOutput on a normal close, or stop when the channel closes with an error.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.Empty
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.provider.utils.consumeReceiveChannelAsKotlin
import com.intellij.platform.ijent.impl.proto.ClientRequest
import com.intellij.platform.ijent.impl.proto.clientRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun forwardOutgoingConnection(
  scope: CoroutineScope,
  input: EelReceiveChannel,
  collector: FlowCollector<ClientRequest>,
) {
  val kotlinInput = consumeReceiveChannelAsKotlin(scope, input)
  val regroupedInput = scope.regroupIntoByteString(kotlinInput) {}
  while (true) {
    // receiveCatching does not throw on close, so the loop can tell a clean close from a failed
    // one.
    val dataBundle = regroupedInput.receiveCatching()
    LOG.trace { "IDE-side connection -> IJent-side connection: transferring a received $dataBundle" }
    if (dataBundle.isSuccess) {
      collector.emit(clientRequest { this.dataChunk = dataBundle.getOrThrow() })
    }
    else if (dataBundle.exceptionOrNull() == null) {
      LOG.trace { "IDE-side connection -> IJent-side connection: Closing output on connection" }
      collector.emit(clientRequest { this.closeOutput = Empty.getDefaultInstance() })
      break
    }
    else {
      // The channel closed with a cause, so stop is sent instead of closeOutput.
      collector.emit(clientRequest { this.stop = Empty.getDefaultInstance() })
      break
    }
  }
}
