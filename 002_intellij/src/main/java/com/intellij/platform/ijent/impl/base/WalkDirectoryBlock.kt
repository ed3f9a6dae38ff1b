/*
 * Holds a directory-walk batch stream with its delegate and options, and feeds it into an entry
 * collector when collectInto is called.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.WalkDirectoryEntryResult
import com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WalkDirectoryBlock(
  val batchStream: Flow<WalkDirectoryBatchMessage>,
  val delegate: GrpcIjentFileSystemApiDelegate,
  val options: EelFileSystemApi.WalkDirectoryOptions,
) {
  suspend fun collectInto(collector: FlowCollector<WalkDirectoryEntryResult>) {
    // gRPC failures are canonicalized in the delegate's coroutine scope before the walk collector
    // receives any batch.
    val flow = canonicalizingGrpcFailures(batchStream, delegate.coroutineScope)
    flow.collect(WalkDirectoryCollector(delegate, collector, options))
  }
}
