/*
 * Computes named structural hunks for a file's changes against a base revision and caches them per
 * project. Each request first runs a non-blocking read action without the base content, which
 * succeeds from the cache or from the partial line status tracker's ranges. Only when neither is
 * available is the base content loaded outside the read action, and a second read action diffs it
 * against the document. The before and after texts become snapshots that name each hunk. Cache
 * lookups use a key of file, changelist, revision and tracker use, plus a source built from the
 * document stamp, revision, tracker base hash and tracker hunks.
 */
package com.intellij.platform.vcs.impl.lang.changes

import com.intellij.diff.comparison.ComparisonManager
import com.intellij.diff.comparison.ComparisonPolicy
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.DumbProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vcs.changes.ContentRevision
import com.intellij.openapi.vcs.changes.HunkLines
import com.intellij.openapi.vcs.changes.StructuralHunkNamer
import com.intellij.openapi.vcs.ex.PartialLocalLineStatusTracker
import com.intellij.openapi.vcs.history.VcsRevisionNumber
import com.intellij.openapi.vcs.impl.LineStatusTrackerManager
import com.intellij.openapi.vcs.impl.PartialChangesUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.transformer.TextPresentationTransformers
import com.intellij.psi.PsiManager
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

internal val HUNKS_LIFETIME: Duration = 5.toDuration(DurationUnit.MINUTES)

/** Per-project cache of structural change hunks for local changes and revision diffs. */
@ApiStatus.Internal
@Service(Service.Level.PROJECT)
class StructuralHunksService(private val project: Project, coroutineScope: CoroutineScope) {
  private val cache = HunkCache(coroutineScope)

  // Uses the partial tracker, so its ranges for the given changelist replace the plain diff when a
  // valid tracker exists; the result also reports whether partial commit is possible.
  fun localChangeHunks(
    file: VirtualFile,
    beforeRevision: ContentRevision,
    changeListId: String?,
  ): StructuralFileHunks? = collect(file, beforeRevision, changeListId, useTracker = true)

  // Never consults the tracker or a changelist, so uncached results always come from diffing the
  // document against the base content; only the hunk list is returned.
  fun hunks(file: VirtualFile, beforeRevision: ContentRevision): List<StructuralHunk>? = collect(file, beforeRevision, null, useTracker = false)?.hunks

  @TestOnly
  fun removeHunksUnreadFor(age: Duration) {
    cache.removeUnreadFor(age)
  }

  private fun collect(
    file: VirtualFile,
    beforeRevision: ContentRevision,
    changeListId: String?,
    useTracker: Boolean,
  ): StructuralFileHunks? {
    val baseRevision = beforeRevision.revisionNumber
    // first try without the base content; loading it may be slow, so it is done outside the read action.
    if (baseRevision != VcsRevisionNumber.NULL) {
      // A null result (dumb mode, invalid file, no document or PSI) is not NeedsBaseContent, so
      // the method returns null without loading the base content.
      val read = readNonBlocking { read(file, baseRevision, changeListId, useTracker, baseContent = null) }
      if (read != NeedsBaseContent) return (read as? Hunks)?.value
    }
    // A base of 1,000,001 characters gives null here, before any diff or PSI work.
    val baseContent = beforeRevision.content ?: return null
    if (baseContent.length > MAX_CONTENT_LENGTH) return null
    // The base content is now supplied, so this read can return null or hunks but not
    // NeedsBaseContent.
    return (readNonBlocking { read(file, baseRevision, changeListId, useTracker, baseContent) } as? Hunks)?.value
  }

  private fun read(
    file: VirtualFile,
    baseRevision: VcsRevisionNumber,
    changeListId: String?,
    useTracker: Boolean,
    baseContent: String?,
  ): HunkRead? {
    // No hunks are produced while indexing is in progress.
    if (DumbService.isDumb(project) || !file.isValid) return null

    val document = FileDocumentManager.getInstance().getDocument(file) ?: return null
    // whether the changes of the file can be committed partially
    val partialCommit = useTracker && LineStatusTrackerManager.getInstanceImpl(project).canCreatePartialTracker(file, document)
    val tracker = if (useTracker) PartialChangesUtil.getPartialTracker(project, file)?.takeIf { it.isValid } else null
    // the diff known to the partial tracker, limited to the given changelist
    val trackerDiff = tracker?.let { readTracker(it, changeListId) }
    // Without a tracker the third part is null, so tracker and non-tracker results carry different
    // versions.
    val version = StructuralHunkVersion(
      document.modificationStamp,
      baseRevision.asString(),
      trackerDiff?.trackerBaseHash,
    )
    // without a revision number, the base content itself identifies the base
    val baseContentHash = if (baseRevision == VcsRevisionNumber.NULL) baseContent?.let { StringUtil.stringHashCode(it) } else null
    // only files in the local file system are cached
    val key = CacheKey(file, changeListId, version.baseRevision, useTracker).takeIf { file.isInLocalFileSystem }
    val source = HunkSource(version, baseContentHash, trackerDiff?.hunks)
    // On a hit, only partialCommit is recomputed; the diff and PSI snapshots are skipped.
    key?.let { cache.get(it, source) }?.let { return Hunks(StructuralFileHunks(it, partialCommit)) }
    // without a tracker diff, the current document is compared with the base content, which has to be supplied
    val fileDiff = trackerDiff ?: baseContent?.let { compareLines(file, document, it) } ?: return NeedsBaseContent
    // Limits the current text the same way as the base content in collect.
    if (fileDiff.currentText.length > MAX_CONTENT_LENGTH) return null
    val psiFile = PsiManager.getInstance(project).findFile(file) ?: return null
    // Both snapshots come from the same PSI file with different texts; if either cannot be made,
    // no hunks are returned.
    val before = StructuralHunkNamer.createSnapshot(psiFile, fileDiff.baseText) ?: return null
    val after = StructuralHunkNamer.createSnapshot(psiFile, fileDiff.currentText) ?: return null
    // zip pairs each hunk with its name in order and stops at the shorter list.
    val hunks = fileDiff.hunks
      .zip(StructuralHunkNamer.name(before, after, fileDiff.hunks))
      { lines, name -> StructuralHunk(lines, name, version) }

    // Only keyed files, those in the local file system, are stored.
    key?.let { cache.put(it, source, hunks) }
    return Hunks(StructuralFileHunks(hunks, partialCommit))
  }

  // result of a read action
  private sealed interface HunkRead

  // the base content has to be loaded before the hunks can be computed
  private data object NeedsBaseContent : HunkRead

  // ready hunks.
  private class Hunks(val value: StructuralFileHunks) : HunkRead

  private class FileDiff(val baseText: String, val currentText: String, val hunks: List<HunkLines>, val trackerBaseHash: Int?)

  // Ranges and both documents are read under one tracker lock, so they describe the same state; a
  // null range list makes read fall back to the plain diff.
  private fun readTracker(tracker: PartialLocalLineStatusTracker, changeListId: String?): FileDiff? = tracker.readLock {
    val ranges = tracker.getRanges() ?: return@readLock null
    val baseText = tracker.vcsDocument.immutableCharSequence.toString()
    FileDiff(baseText,
             tracker.document.immutableCharSequence.toString(),
             ranges.filter { changeListId == null || it.changelistId == changeListId }
               .map { HunkLines(it.vcsLine1, it.vcsLine2, it.line1, it.line2) },
             StringUtil.stringHashCode(baseText))
  }

  // plain line diff of the base content against the current document text
  private fun compareLines(file: VirtualFile, document: Document, baseContent: String): FileDiff {
    // The base is turned into its presentation form with normalized line separators so its lines
    // match the document text.
    val baseText = StringUtil.convertLineSeparators(TextPresentationTransformers.fromPersistent(baseContent, file).toString())
    val currentText = document.immutableCharSequence.toString()
    // Without a current indicator the comparison runs with one that never cancels.
    val indicator = ProgressManager.getInstance().progressIndicator ?: DumbProgressIndicator.INSTANCE
    val lines = ComparisonManager.getInstance().compareLines(baseText, currentText, ComparisonPolicy.DEFAULT, indicator)
      .map { HunkLines(it.startLine1, it.endLine1, it.startLine2, it.endLine2) }
    return FileDiff(baseText, currentText, lines, null)
  }

  // The read action is tied to the project's lifetime, and the calling thread waits for its
  // result.
  private fun <T> readNonBlocking(compute: () -> T): T =
    ReadAction.nonBlocking<T> { compute() }.expireWith(project).executeSynchronously()

  companion object {
    /** Longer content is excluded from structural change handling. */
    private const val MAX_CONTENT_LENGTH: Int = 1_000_000
    // One instance per project, provided by the project's service container.
    fun getInstance(project: Project): StructuralHunksService = project.service()
  }
}
