/*
 * Turns search options into a flow of protobuf search requests, keeping each near a size bound.
 * The first request carries the scalar options and as many roots and globs as fit. When the next
 * entry would push the tracked encoded size past the bound, the current request is emitted and the
 * builder cleared, so later requests hold only list entries. Roots go first, then exclude globs,
 * then include-name globs.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.CodedOutputStream
import com.intellij.platform.eel.fs.EelSearchOptions
import com.intellij.platform.ijent.impl.proto.SearchRequest
import com.intellij.platform.ijent.impl.proto.searchContentQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Upper bound for the serialized size of a single emitted search request.
 */
private const val MAX_REQUEST_SIZE = 768 * 1024

/**
 * Splits the search options into one or more requests whose serialized size stays below [MAX_REQUEST_SIZE].
 */
internal fun searchRequests(options: EelSearchOptions): Flow<SearchRequest> = flow {
  val request = SearchRequest.newBuilder()
  request.nameFilter = options.nameFilter
  options.content?.let { contentQuery ->
    request.content = searchContentQuery {
      query = contentQuery.query
      regex = contentQuery.regex
      caseSensitive = contentQuery.caseSensitive
      wholeWords = contentQuery.wholeWords
    }
  }
  request.maxFileSize = options.maxFileSize
  request.maxHits = options.maxHits
  request.yieldDirectories = options.yieldDirectories
  request.followSymlinks = options.followSymlinks

  // The running size starts from the encoded scalar fields, so each list entry is counted on top
  // of them.
  var requestSize = request.build().serializedSize
  var hasFirstMessage = false

  // Protobuf field numbers: roots = 1, excludeGlobs = 4, includeNameGlobs = 9.
  options.roots.forEach { root ->
    val rootProto = root.asProtoPath()
    val rootSize = CodedOutputStream.computeMessageSize(1, rootProto)
    if (needSplit(hasFirstMessage, request, requestSize, rootSize)) {
      emit(request.build())
      // Clearing also drops the scalar options, so only the first request carries them, and
      // requestSize restarts at zero to match the empty builder.
      request.clear()
      requestSize = 0
      hasFirstMessage = true
    }
    request.addRoots(rootProto)
    requestSize += rootSize
  }

  options.excludeGlobs.forEach { glob ->
    val size = CodedOutputStream.computeStringSize(4, glob)
    if (needSplit(hasFirstMessage, request, requestSize, size)) {
      emit(request.build())
      request.clear()
      requestSize = 0
      hasFirstMessage = true
    }
    request.addExcludeGlobs(glob)
    requestSize += size
  }

  options.includeNameGlobs.forEach { glob ->
    val size = CodedOutputStream.computeStringSize(9, glob)
    if (needSplit(hasFirstMessage, request, requestSize, size)) {
      emit(request.build())
      request.clear()
      requestSize = 0
      hasFirstMessage = true
    }
    request.addIncludeNameGlobs(glob)
    requestSize += size
  }

  // Skips an empty leftover after a split. With no roots or globs at all, the single scalar-only
  // request is still sent.
  if (!hasFirstMessage || request.rootsCount > 0 || request.excludeGlobsCount > 0 || request.includeNameGlobsCount > 0) {
    emit(request.build())
  }
}

/**
 * Example: with 700000 bytes tracked and a 100000-byte entry, 800000 exceeds 786432, so the
 * builder is flushed. The requestSize > 0 test keeps an empty builder from being flushed.
 */
private fun needSplit(
  hasFirstMessage: Boolean,
  request: SearchRequest.Builder,
  requestSize: Int,
  nextFieldSize: Int,
): Boolean =
  (!hasFirstMessage || request.rootsCount > 0 || request.excludeGlobsCount > 0 || request.includeNameGlobsCount > 0) &&
  requestSize > 0 && requestSize + nextFieldSize > MAX_REQUEST_SIZE
