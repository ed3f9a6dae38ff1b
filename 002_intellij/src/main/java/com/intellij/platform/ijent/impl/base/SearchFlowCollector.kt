/*
 * Converts each protobuf search batch into search events for the downstream flow, in a fixed
 * order: all hits, then all skipped entries, then one Truncated marker if the summary says the hit
 * limit was reached. Each path goes through the delegate, and entries without a path are dropped
 * rather than failing the batch.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.EelSearchEvent
import com.intellij.platform.ijent.impl.proto.FileType
import com.intellij.platform.ijent.impl.proto.SearchBatch
import com.intellij.platform.ijent.impl.proto.SearchSkipped
import com.intellij.platform.ijent.impl.proto.pathOrNull
import kotlinx.coroutines.flow.FlowCollector

// ============================================================================
// Collectors
// ============================================================================

internal class SearchFlowCollector(
  private val flow: FlowCollector<EelSearchEvent>,
  private val delegate: GrpcIjentFileSystemApiDelegate,
) : FlowCollector<SearchBatch> {
  override suspend fun emit(batch: SearchBatch) {
    for (hit in batch.hitsList) {
      // A hit with no path is skipped with continue, so the rest of the batch is still emitted.
      val path = hit.pathOrNull?.let { delegate.asIjentRemotePath(it) } ?: continue
      flow.emit(EelSearchEvent.Hit(
        path = path,
        pathFromRoot = hit.pathFromRoot,
        matchCount = hit.matchCount,
        isDirectory = hit.fileType == FileType.DIRECTORY
      ))
    }
    for (skipped in batch.skippedList) {
      val path = skipped.pathOrNull?.let { delegate.asIjentRemotePath(it) } ?: continue
      val reason = when (skipped.reasonCase) {
        SearchSkipped.ReasonCase.TOO_LARGE -> EelSearchEvent.Skipped.Reason.TOO_LARGE
        SearchSkipped.ReasonCase.BINARY -> EelSearchEvent.Skipped.Reason.BINARY
        SearchSkipped.ReasonCase.ENCODING -> EelSearchEvent.Skipped.Reason.ENCODING
        // An unset or null reason case falls back to IO_ERROR, so every skipped entry still gets a
        // reason.
        SearchSkipped.ReasonCase.IO_ERROR, SearchSkipped.ReasonCase.REASON_NOT_SET, null ->
          EelSearchEvent.Skipped.Reason.IO_ERROR
      }
      flow.emit(EelSearchEvent.Skipped(
        path = path,
        reason = reason,
        isDirectory = skipped.isDirectory
      ))
    }
    // hasSummary is checked first, because protobuf getters return a default message when the
    // field is absent, and Truncated is emitted at most once per batch.
    if (batch.hasSummary() && batch.summary.truncatedByMaxHits) {
      flow.emit(EelSearchEvent.Truncated)
    }
  }
}
