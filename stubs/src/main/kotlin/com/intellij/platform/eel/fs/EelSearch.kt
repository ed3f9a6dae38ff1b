// Stand-in for the IDE host's environment API (eel): a search of an environment's files by name and content, and what it finds.
package com.intellij.platform.eel.fs

import com.intellij.platform.eel.path.EelPath

class EelSearchOptions(
  val roots: List<EelPath>,
  val nameFilter: String = "",
  val content: ContentQuery? = null,
  val maxFileSize: Long = 0,
  val maxHits: Long = 0,
  val yieldDirectories: Boolean = false,
  val followSymlinks: Boolean = false,
  val excludeGlobs: List<String> = emptyList(),
  val includeNameGlobs: List<String> = emptyList(),
) {
  class ContentQuery(val query: String, val regex: Boolean = false, val caseSensitive: Boolean = true, val wholeWords: Boolean = false)
}

sealed interface EelSearchEvent {
  data class Hit(val path: EelPath, val pathFromRoot: String, val matchCount: Long, val isDirectory: Boolean) : EelSearchEvent

  data class Skipped(val path: EelPath, val reason: Reason, val isDirectory: Boolean) : EelSearchEvent {
    enum class Reason { TOO_LARGE, BINARY, ENCODING, IO_ERROR }
  }

  object Truncated : EelSearchEvent
}
