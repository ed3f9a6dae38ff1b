/*
 * Groups root paths into prefetch requests, sending a request whenever adding the next root would
 * push its encoded size past the limit.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.CodedOutputStream
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest
import kotlinx.coroutines.flow.FlowCollector

internal class PrefetchDirectoriesRequests(private val roots: Collection<EelPath>) {
  suspend operator fun invoke(flow: FlowCollector<PrefetchDirectoriesRequest>) {
    var b = PrefetchDirectoriesRequest.newBuilder()
    var batchSize = 0
    for (root in roots) {
      val protoRoot = root.asProtoPath()
      // Includes the field tag and length prefix, so this is the root's full encoded cost inside
      // the request.
      val entrySize = CodedOutputStream.computeMessageSize(1, protoRoot)
      // 786432 bytes = 768 KiB per request
      if (b.rootsCount > 0 && batchSize + entrySize > 786432) {
        // Reached only when the builder already holds roots, so a single root larger than the
        // limit still goes out alone in its own request.
        flow.emit(b.build())
        b.clearRoots()
        batchSize = 0
      }
      b.addRoots(protoRoot)
      batchSize += entrySize
    }
    if (b.rootsCount > 0) {
      flow.emit(b.build())
    }
  }
}
