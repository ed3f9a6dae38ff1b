package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.tools.simple.SimpleDiffViewer
import com.intellij.diff.tools.util.base.DiffViewerListener
import com.intellij.diff.util.DiffUtil
import com.intellij.diff.util.Side
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.rd.createNestedDisposable
import com.jetbrains.rd.ide.model.RdDocumentVersion
import com.jetbrains.rd.ide.model.SideBySideDiffMapping
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rdserver.editors.BackendEditorHost

/**
 * Publishes the line mapping of a [SimpleDiffViewer] as a [SideBySideDiffMapping] into [mapping],
 * clearing it while the diff is out of date.
 */
internal class SideBySideMappingSync(
  lifetime: Lifetime,
  private val viewer: SimpleDiffViewer,
  private val session: ClientAppSession,
  private val mapping: IProperty<SideBySideDiffMapping?>,
) {
  /**
   * Incremented for each published mapping, so the first is 1 and later ones are always larger.
   */
  private var revision = 0L

  init {
    val listener = object : DiffViewerListener() {
      // The old mapping describes the previous diff, so it is cleared until a rediff completes; an
      // aborted rediff leaves it cleared.
      override fun onBeforeRediff() = invalidate()
      override fun onAfterRediff() = updateMapping()
      override fun onRediffAborted() = invalidate()
    }
    viewer.addListener(listener)
    lifetime.onTermination { viewer.removeListener(listener) }

    // Clear the map as soon as a document changes and wait for an up-to-date rediff.
    val documentListener = object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) = invalidate()
    }
    // Document listeners are removed when the lifetime ends.
    val disposable = lifetime.createNestedDisposable()
    viewer.editor1.document.addDocumentListener(documentListener, disposable)
    viewer.editor2.document.addDocumentListener(documentListener, disposable)

    // Publishes the mapping for the diff state present at construction.
    updateMapping()
  }

  private fun invalidate() {
    // Do not send a redundant update if the map is already empty.
    if (mapping.value != null) mapping.set(null)
  }

  private fun updateMapping() {
    // Without both document versions nothing is published and the revision is not consumed; the
    // mapping keeps its current value.
    val leftVersion = documentVersion(viewer.editor1, Side.LEFT) ?: return
    val rightVersion = documentVersion(viewer.editor2, Side.RIGHT) ?: return
    val nextRevision = ++revision
    val ranges = viewer.lineMappingRanges.map { it.toModel() }
    mapping.set(SideBySideDiffMapping(
      nextRevision,
      leftVersion,
      rightVersion,
      ranges,
      DiffUtil.getLineCount(viewer.editor1.document),
      DiffUtil.getLineCount(viewer.editor2.document),
    ))
  }

  /**
   * Logs an error and returns null when the editor has no synchronizer for this session.
   */
  private fun documentVersion(editor: EditorEx, side: Side): RdDocumentVersion? {
    val version = BackendEditorHost.synchronizerForSession(editor, session)?.documentSynchronizerVersion
    if (version == null) {
      LOG.error("No document synchronizer version for the $side editor of a side-by-side diff")
    }
    return version
  }
}
