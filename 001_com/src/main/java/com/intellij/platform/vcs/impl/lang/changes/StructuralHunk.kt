package com.intellij.platform.vcs.impl.lang.changes

import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.changes.HunkLines
import com.intellij.openapi.vcs.changes.StructuralHunkName
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserStructuralNode
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

/** The document, base revision and tracker base a hunk was computed from. */
@ApiStatus.Internal
data class StructuralHunkVersion(val documentModificationStamp: Long, val baseRevision: String, val trackerBaseHash: Int?)

@ApiStatus.Internal
class StructuralHunk(val lines: HunkLines, val name: StructuralHunkName, val version: StructuralHunkVersion)

/** The hunks of a file, and whether its changes can be committed in part. */
@ApiStatus.Internal
class StructuralFileHunks(val hunks: List<StructuralHunk>, val partialCommit: Boolean)

/** A hunk node's identity in the Changes view: the file, its changelist and the hunk's lines. */
internal data class HunkKey(val path: FilePath, val changeListId: String?, val lines: HunkLines)

/** Rolls back the selected hunks of each file through its line status tracker, as one command a file. */
internal object HunkRollback : ChangesBrowserStructuralNode.Rollback {
  override fun rollback(nodes: List<ChangesBrowserStructuralNode<*>>) {
    for (hunks in nodes.filterIsInstance<HunkNode>().groupBy { it.file }.values) {
      val node = hunks.first()
      node.withTracker({ node.validTracker() }) { tracker -> node.rollback(tracker, hunks) }
    }
  }
}

internal data class CacheKey(val file: VirtualFile, val changeListId: String?, val baseRevision: String, val useTracker: Boolean)

/** What the cached hunks were computed from; a cached entry serves only the same source. */
internal data class HunkSource(val version: StructuralHunkVersion, val baseContentHash: Int?, val trackerHunks: List<HunkLines>?)

/** Hunks by file and base; an entry not read for [HUNKS_LIFETIME] is dropped. */
internal class HunkCache(scope: CoroutineScope) {
  private class Entry(val source: HunkSource, val hunks: List<StructuralHunk>) {
    @Volatile var lastRead: Long = System.nanoTime()
  }

  private val entries = ConcurrentHashMap<CacheKey, Entry>()

  init {
    scope.launch {
      while (true) {
        delay(HUNKS_LIFETIME / 5)
        removeUnreadFor(HUNKS_LIFETIME)
      }
    }
  }

  fun get(key: CacheKey, source: HunkSource): List<StructuralHunk>? =
    entries[key]?.takeIf { it.source == source }?.also { it.lastRead = System.nanoTime() }?.hunks

  fun put(key: CacheKey, source: HunkSource, hunks: List<StructuralHunk>) {
    entries[key] = Entry(source, hunks)
  }

  fun removeUnreadFor(age: Duration) {
    val readBefore = System.nanoTime() - age.inWholeNanoseconds
    entries.values.removeIf { it.lastRead < readBefore }
  }
}
