/*
 * Shows one structural hunk of a changed file as a node in the changes tree and connects it to the
 * file's line status tracker for preview, commit inclusion and rollback. The hunk's lines and its
 * version (document stamp plus a base hash or base revision) are captured when the node is built.
 * Each tracker operation first checks that the tracker still matches that version; if it does not,
 * the node publishes a tree refresh instead of acting. `withTracker` supplies a tracker, briefly
 * requesting one when none exists. `findRanges` maps the hunk's lines onto the tracker's ranges.
 */
package com.intellij.platform.vcs.impl.lang.changes

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.diff.DiffBundle
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.ChangesViewModifier
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNodeRenderer
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserStructuralNode
import com.intellij.openapi.vcs.changes.ui.StructuralHunkPresentation
import com.intellij.openapi.vcs.ex.LineStatusTrackerI
import com.intellij.openapi.vcs.ex.LocalRange
import com.intellij.openapi.vcs.ex.PartialLocalLineStatusTracker
import com.intellij.openapi.vcs.ex.Range
import com.intellij.openapi.vcs.impl.LineStatusTrackerManager
import com.intellij.openapi.vcs.impl.PartialChangesUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.platform.vcs.impl.shared.rpc.StructuralHunkDto
import com.intellij.pom.Navigatable
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.ui.ThreeStateCheckBox
import java.util.BitSet

internal class HunkNode(
  private val project: Project,
  val file: VirtualFile,
  path: FilePath,
  private val changeListId: String?,
  private val hunk: StructuralHunk,
  partialCommit: Boolean,
) : ChangesBrowserStructuralNode<HunkKey>(HunkKey(path, changeListId, hunk.lines), partialCommit) {
  private val lines = hunk.lines
  private val presentation = StructuralHunkDto.of(lines, hunk.name)
  /**
   * Line-only descriptor at column 0. When its offset is negative, the preview request falls back
   * to `lineOffset()`.
   */
  private val descriptor = OpenFileDescriptor(project, file, lines.line1, 0)

  override fun getNavigatable(): Navigatable = descriptor

  override fun getPreviewFile(): VirtualFile = file

  override fun getPreviewNavigationRequest(): NavigationRequest? {
    val offset = descriptor.offset
    return NavigationRequest.sourceNavigationRequest(project, file, if (offset >= 0) offset else lineOffset())
  }

  override fun getPreviewHighlightRange(): TextRange? {
    val document = FileDocumentManager.getInstance().getCachedDocument(file) ?: return null
    if (document.modificationStamp == hunk.version.documentModificationStamp && lines.line1 != lines.line2) {
      // Guards against a hunk that reaches past the current document end.
      if (lines.line2 > document.lineCount) return null
      return TextRange(document.getLineStartOffset(lines.line1), document.getLineEndOffset(lines.line2 - 1))
    }
    return null
  }

  override fun getDiffLines(): ChangesBrowserStructuralNode.DiffLines = presentation.diffLines

  override fun getInclusionState(fileState: ThreeStateCheckBox.State): ThreeStateCheckBox.State {
    val tracker = validPartialTracker() ?: return fileState
    if (tracker.document.modificationStamp != hunk.version.documentModificationStamp) {
      return fileState
    }
    // A per-hunk state is given only when the hunk maps to exactly one local range. Several
    // overlapping ranges, or a non-local range, fall back to the file's state.
    val range = findRanges(tracker).singleOrNull() as? LocalRange ?: return fileState
    val exclusionState = range.exclusionState
    return when {
      !exclusionState.hasExcluded -> ThreeStateCheckBox.State.SELECTED
      !exclusionState.hasIncluded -> ThreeStateCheckBox.State.NOT_SELECTED
      else -> ThreeStateCheckBox.State.DONT_CARE
    }
  }

  @RequiresEdt
  override fun setIncluded(included: Boolean) {
    ThreadingAssertions.softAssertEventDispatchThread()
    // Inclusion is stored in the tracker as exclusion, so the flag is inverted.
    withTracker({ validPartialTracker() }) { setExcluded(it, !included) }
  }

  override fun getRollback(): ChangesBrowserStructuralNode.Rollback = HunkRollback

  @RequiresEdt
  fun <T : LineStatusTrackerI<*>> withTracker(find: () -> T?, action: (T) -> Unit) {
    ThreadingAssertions.softAssertEventDispatchThread()
    // Fast path: a valid tracker already exists, so the action runs at once.
    find()?.let {
      action(it)
      return
    }
    val manager = LineStatusTrackerManager.getInstanceImpl(project)
    // Fresh identity token, so this request is paired with exactly one release below.
    val requester = Any()
    val document = ReadAction.computeBlocking<Document?, Throwable> { FileDocumentManager.getInstance().getDocument(file) } ?: return
    // The hunk is stale, so the tree is rebuilt rather than a tracker being requested for outdated
    // lines.
    if (document.modificationStamp != hunk.version.documentModificationStamp) {
      refreshTree()
      return
    }
    // Captured now so the deferred action runs in the same modal context as the caller.
    val modality = ModalityState.defaultModalityState()
    ReadAction.computeBlocking<Unit, Throwable> { manager.requestTrackerFor(document, requester) }
    manager.invokeAfterUpdate {
      ApplicationManager.getApplication().invokeLater({
        try {
          find()?.let(action)
        }
        finally {
          // Released in finally, so the tracker request stays balanced even when `find` returns
          // null or the action throws.
          ReadAction.computeBlocking<Unit, Throwable> { manager.releaseTrackerFor(document, requester) }
        }
      }, modality, project.disposed)
    }
  }

  @RequiresEdt
  fun rollback(tracker: LineStatusTrackerI<*>, hunks: List<HunkNode>) {
    ThreadingAssertions.softAssertEventDispatchThread()
    // One stale hunk cancels the whole rollback, because the combined line set would mix versions.
    if (hunks.any { !it.describes(tracker) }) {
      refreshTree()
    }
    else {
      val rollbackLines = BitSet()
      hunks.flatMap { it.findRanges(tracker) }.forEach { range ->
        if (range.line1 == range.line2) {
          rollbackLines.set(range.line1)
        }
        else {
          rollbackLines.set(range.line1, range.line2)
        }
      }
      if (rollbackLines.isEmpty) {
        return
      }
      val commands = CommandProcessor.getInstance()
      // Runs as a named command so the rollback can be undone. Marking it global makes the undo
      // apply beyond the current editor.
      commands.executeCommand(
        project,
        {
          commands.markCurrentCommandAsGlobal(project)
          tracker.rollbackChanges(rollbackLines)
        },
        DiffBundle.message("rollback.change.command.name"),
        null,
        UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION)
    }
  }

  private fun setExcluded(tracker: PartialLocalLineStatusTracker, excluded: Boolean) {
    // Stale hunks trigger a refresh instead of changing exclusion on ranges that may have moved.
    if (!describes(tracker)) {
      refreshTree()
      return
    }
    findRanges(tracker).forEach { tracker.setExcludedFromCommit(it, excluded) }
  }

  private fun describes(tracker: LineStatusTrackerI<*>): Boolean {
    val version = hunk.version
    if (tracker.document.modificationStamp != version.documentModificationStamp) {
      return false
    }
    // With a recorded base hash, the tracker's VCS-side text must hash to it. Without one, the
    // file's change must have the same before-revision number as a string.
    version.trackerBaseHash?.let {
      return StringUtil.stringHashCode(tracker.vcsDocument.immutableCharSequence) == it
    }
    val change = ChangeListManager.getInstance(project).getChange(file)
    return change?.beforeRevision?.revisionNumber?.asString() == version.baseRevision
  }

  private fun refreshTree() {
    // Tells the changes view its modifiers changed so that nodes are rebuilt.
    project.messageBus.syncPublisher(ChangesViewModifier.TOPIC).updated()
  }

  fun validTracker(): LineStatusTrackerI<*>? {
    return LineStatusTrackerManager.getInstance(project).getLineStatusTracker(file)?.takeIf { it.isValid() }
  }

  private fun validPartialTracker(): PartialLocalLineStatusTracker? {
    return PartialChangesUtil.getPartialTracker(project, file)?.takeIf { it.isValid() }
  }

  // An exactly matching range wins; otherwise all ranges overlapping the hunk lines are returned.
  private fun findRanges(tracker: LineStatusTrackerI<*>): List<Range> {
    val ranges = tracker.getRanges() ?: return emptyList()
    // Keeps every range when no changelist is set, and always keeps non-local ranges, which carry
    // no changelist.
    val filteredRanges = ranges.filter { changeListId == null || it !is LocalRange || it.changelistId == changeListId }
    filteredRanges.firstOrNull {
      it.line1 == lines.line1 && it.line2 == lines.line2 && it.vcsLine1 == lines.vcsLine1 && it.vcsLine2 == lines.vcsLine2
    }?.let {
      return listOf(it)
    }
    // Overlap test in which an empty range counts as one line. Hunk 5..5 and range 5..8 overlap (5
    // < 6 and 5 < 8); range 3..5 against hunk 5..7 does not (5 < 5 fails).
    return filteredRanges.filter { it.line1 < maxOf(lines.line2, lines.line1 + 1) && lines.line1 < maxOf(it.line2, it.line1 + 1) }
  }

  private fun lineOffset(): Int {
    val document = FileDocumentManager.getInstance().getCachedDocument(file) ?: return 0
    // Line beyond the document maps to its end offset. With no cached document, offset 0 is used.
    return if (lines.line1 < document.lineCount) document.getLineStartOffset(lines.line1) else document.textLength
  }

  override fun getTextPresentation(): String = StructuralHunkPresentation.text(presentation)

  override fun render(renderer: ChangesBrowserNodeRenderer, selected: Boolean, expanded: Boolean, hasFocus: Boolean) {
    StructuralHunkPresentation.render(renderer, presentation)
  }

  override fun getSortWeight(): Int = HUNK_SORT_WEIGHT

  /**
   * Sibling hunks are ordered by current start line, with ties broken by VCS start line.
   */
  override fun compareUserObjects(o2: HunkKey): Int = compareValuesBy(userObject, o2, { it.lines.line1 }, { it.lines.vcsLine1 })

  private companion object {
    const val HUNK_SORT_WEIGHT: Int = 9
  }
}
