package com.intellij.platform.ijent.impl.base

import com.google.protobuf.ByteString
import com.intellij.platform.ijent.impl.proto.StreamingWriteMessage
import com.intellij.platform.ijent.impl.proto.streamingWriteMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each ByteString of a streaming write into one write message, in the same order.
 */
internal class StreamingWriteMapCollector(
  private val downstream: FlowCollector<StreamingWriteMessage>,
  private val delegate: GrpcIjentFileSystemApiDelegate,
) : FlowCollector<ByteString> {
  override suspend fun emit(value: ByteString) {
    downstream.emit(streamingWriteMessage {
      // When a special request processor is present, the data goes through it and only its id is sent
      val special = delegate.ijentSpecialRequestProcessor?.sendSpecial(value.asReadOnlyByteBuffer())
      // The message carries either the special id or the inline chunk, never both.
      if (special != null) {
        this.specialId = special
      }
      else {
        chunk = value
      }
    })
  }

}
