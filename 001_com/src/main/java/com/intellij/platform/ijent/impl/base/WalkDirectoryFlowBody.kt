/*
 * Runs a directory walk by passing the raw batch stream through canonicalizingGrpcFailures and
 * collecting the result with a WalkDirectoryCollector, which writes converted entries into the
 * caller's collector.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.WalkDirectoryEntryResult
import com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WalkDirectoryFlowBody(
  private val batchStream: Flow<WalkDirectoryBatchMessage>,
  private val delegate: GrpcIjentFileSystemApiDelegate,
  private val options: EelFileSystemApi.WalkDirectoryOptions,
) {
  /**
   * Each call starts a new collection of batchStream.
   */
  suspend operator fun invoke(flow: FlowCollector<WalkDirectoryEntryResult>) {
    val canonical = canonicalizingGrpcFailures(batchStream, delegate.coroutineScope)
    canonical.collect(WalkDirectoryCollector(delegate, flow, options))
  }
}
