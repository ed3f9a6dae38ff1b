/*
 * Tests the split diff parts that share a diff between backend and frontend. It covers the
 * side-by-side and unified highlighter generators that tag highlighters with block models, and the
 * sync that publishes the side-by-side line mapping. It also covers the backend two-side viewer
 * built from remote editors, the frontend gutter renderer for VCS markers, and unified folding.
 * Each part is bound to a LifetimeDefinition, and terminating it removes the highlighters,
 * disposes the editors or stops the updates. The helpers list every highlighter over an editor's
 * whole text and read each one's side-by-side block model.
 */
package com.intellij.platform.vcs

import com.intellij.diff.tools.fragmented.UnifiedDiffViewer
import com.intellij.diff.tools.simple.SimpleDiffViewer
import com.intellij.host.HostEditor
import com.intellij.host.HostTextDocument
import com.intellij.host.HostFileSystem
import com.intellij.host.Launcher
import com.intellij.openapi.vcs.LocalFilePath
import com.intellij.openapi.vcs.changes.ChangesTreeCompatibilityProvider
import com.intellij.platform.vcs.impl.frontend.changes.FrontendSpecificFilesDialogService
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.platform.vcs.backend.split.BlockModel
import com.intellij.platform.vcs.backend.split.InnerModel
import com.intellij.platform.vcs.backend.split.LineModel
import com.intellij.platform.vcs.backend.split.TwoSideRemoteDiffViewer
import com.intellij.platform.vcs.backend.split.getBlockModel
import com.intellij.platform.vcs.backend.split.getInnerModel
import com.intellij.platform.vcs.backend.split.getLineModel
import com.intellij.platform.vcs.backend.split.diff.SIDE_BY_SIDE_CHANGE_MODEL
import com.intellij.platform.vcs.backend.split.diff.SideBySideBlockHighlighterGenerator
import com.intellij.platform.vcs.backend.split.diff.SideBySideChangeModel
import com.intellij.platform.vcs.backend.split.diff.SideBySideMappingSync
import com.intellij.platform.vcs.backend.split.diff.UnifiedBlockHighlighterGenerator
import com.intellij.platform.vcs.frontend.split.FrontendVcsGutterMarkRenderer
import com.intellij.platform.vcs.frontend.split.VcsGutterMarkerInfo
import com.intellij.platform.vcs.frontend.split.diff.UnifiedHighlightingTracker
import com.jetbrains.rd.ide.model.BeUnifiedDiffViewer
import com.jetbrains.rd.ide.model.DiffFoldingSettings
import com.jetbrains.rd.ide.model.DiffLineMappingRange
import com.jetbrains.rd.ide.model.DiffMarkerType.INSERTED
import com.jetbrains.rd.ide.model.DiffMarkerType.MODIFIED
import com.jetbrains.rd.ide.model.DiffPaintMode
import com.jetbrains.rd.ide.model.diffViewer.DiffContentModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.RdDocumentVersion
import com.jetbrains.rd.ide.model.SideBySideDiffMapping
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.editors.BackendEditorHost
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.event.MouseEvent
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JPanel
import javax.swing.SwingUtilities

class SplitDiffTest {
  private val session = object : ClientAppSession {}

  private fun Editor.highlighters(): List<RangeHighlighter> = ArrayList<RangeHighlighter>().also { list ->
    (this as HostEditor).markupModel.processRangeHighlightersOverlappingWith(0, document.textLength) { list += it; true }
  }

  /**
   * A highlighter without the key gives null, so the list has one entry for each highlighter.
   */
  private fun Editor.blocks(): List<SideBySideChangeModel?> = highlighters().map { it.getUserData(SIDE_BY_SIDE_CHANGE_MODEL) }

  @Test fun `side-by-side block highlighters follow each rediff and the line mapping is published until a document changes`() {
    val right = HostTextDocument("a\nB\nc\nd\ne\n")
    val viewer = SimpleDiffViewer(HostTextDocument("a\nb\nc\nd\n"), right)
    viewer.rediff()
    val lifetime = LifetimeDefinition()
    SideBySideBlockHighlighterGenerator(lifetime, viewer, session)
    val mapping = Property<SideBySideDiffMapping?>(null)
    SideBySideMappingSync(lifetime, viewer, session, mapping)

    assertEquals(listOf(SideBySideChangeModel(0, false, false, MODIFIED, false, false), SideBySideChangeModel(1, true, false, INSERTED, false, false)),
                 viewer.editor1.blocks())
    assertEquals(listOf(SideBySideChangeModel(0, false, false, MODIFIED, false, false), SideBySideChangeModel(1, false, false, INSERTED, false, false)),
                 viewer.editor2.blocks())
    // Offset 2 is where "b" starts on the left. Offset 8 is the end of the left text, where the
    // missing e would go.
    assertEquals(listOf(2, 8), viewer.editor1.highlighters().map { it.startOffset })
    assertEquals(SideBySideDiffMapping(1, RdDocumentVersion(0), RdDocumentVersion(0), listOf(DiffLineMappingRange(1, 2, 1, 2), DiffLineMappingRange(4, 4, 4, 5)), 5, 6),
                 mapping.value)

    // Replacing B with b brings the right side back in line with the left, and the published
    // mapping is cleared at once.
    right.replaceString(2, 3, "b")
    assertNull(mapping.value)
    viewer.rediff()
    assertEquals(listOf(SideBySideChangeModel(2, true, false, INSERTED, false, false)), viewer.editor1.blocks())
    // Only the insertion is left. The first value of the mapping goes from 1 to 2, and the right
    // document's version from 0 to 1 after its one edit.
    assertEquals(SideBySideDiffMapping(2, RdDocumentVersion(0), RdDocumentVersion(1), listOf(DiffLineMappingRange(4, 4, 4, 5)), 5, 6), mapping.value)

    lifetime.terminate()
    // After the lifetime ends, a rediff neither adds highlighters nor keeps the old ones.
    viewer.rediff()
    assertEquals(emptyList<RangeHighlighter>(), viewer.editor1.highlighters() + viewer.editor2.highlighters())
  }

  /**
   * Polls every 20 ms and fails with "Timed out" after 5 seconds. It then flushes the event queue,
   * so the highlighters being checked have settled.
   */
  private fun awaitUntil(condition: () -> Boolean) {
    val deadline = System.nanoTime() + 5_000_000_000
    while (!condition()) {
      check(System.nanoTime() < deadline) { "Timed out" }
      Thread.sleep(20)
    }
    SwingUtilities.invokeAndWait {}
  }

  @Test fun `the backend's two-side diff marks the blocks, lines and changed words of both sides, and an arrow applies a change`(@TempDir folder: Path) {
    val application = Launcher.load()
    try {
      val project = application.openProject(folder)
      val projectSession = object : ClientProjectSession {
        override val appSession = session
        override val project = project
      }
      val editor1 = HostEditor(HostTextDocument("a\nb b\nc\n"))
      val editor2 = HostEditor(HostTextDocument("a\nb x\nc\nd\n"))
      val editors = BackendEditorHost.getInstance(session)
      val lifetime = LifetimeDefinition()
      TwoSideRemoteDiffViewer(projectSession, lifetime, TwoSideDiffViewerModel(DiffContentModel(editors.addRemoteEditor(editor1)), DiffContentModel(editors.addRemoteEditor(editor2))))
      fun blocks(editor: Editor) = editor.highlighters().mapNotNull { getBlockModel(it) }
      // The viewer computes the diff on its own, so the test waits until both blocks have
      // appeared.
      awaitUntil { blocks(editor1).size == 2 }

      assertEquals(listOf(BlockModel(MODIFIED, 0, false, false, false, false), BlockModel(INSERTED, 1, false, false, true, false)), blocks(editor1))
      assertEquals(listOf(BlockModel(MODIFIED, 0, false, false, false, false), BlockModel(INSERTED, 1, false, false, false, false)), blocks(editor2))
      // Only the changed word is marked: in "a\nb x" the x sits at offset 4 and ends at 5.
      assertEquals(listOf(4 to 5), editor2.highlighters().filter { getInnerModel(it) == InnerModel(MODIFIED) }.map { it.startOffset to it.endOffset })
      assertEquals(listOf(LineModel(MODIFIED, DiffPaintMode.IGNORED, DiffPaintMode.DEFAULT, false, false), LineModel(INSERTED, DiffPaintMode.DEFAULT, DiffPaintMode.DEFAULT, false, false)),
                   editor2.highlighters().mapNotNull { getLineModel(it) })

      val arrow = editor1.highlighters().firstNotNullOf { it.gutterIconRenderer }
      // The click acts on the first gutter icon in the left editor.
      SwingUtilities.invokeAndWait { arrow.getClickAction()!!.actionPerformed(AnActionEvent(project)) }
      // The modified line is copied from left to right, and the added line d stays in place.
      assertEquals("a\nb b\nc\nd\n", editor2.document.immutableCharSequence.toString())
      awaitUntil { blocks(editor1).size == 1 }
      assertEquals(listOf(BlockModel(INSERTED, 1, false, false, true, false)), blocks(editor1))

      lifetime.terminate()
      // Ending the lifetime disposes both editors.
      assertTrue(editor1.isDisposed && editor2.isDisposed)
    }
    finally {
      Disposer.dispose(application)
    }
  }

  @Test fun `the frontend gutter shows the backend's VCS markers, merging overlapping ones into one without an id`() {
    val editor = HostEditor(HostTextDocument((0..19).joinToString("\n") { "line $it" }))
    val document = editor.document
    val lifetime = LifetimeDefinition()
    // Markers added after this point reach the renderer through the listener, which lasts only as
    // long as the lifetime.
    val renderer = FrontendVcsGutterMarkRenderer(null, lifetime, document)
    editor.markupModel.addMarkupModelListener(lifetime.createNestedDisposable(), renderer)
    fun marker(line1: Int, line2: Int, info: VcsGutterMarkerInfo?) =
      editor.markupModel.addRangeHighlighterAndChangeAttributes(null, document.getLineStartOffset(line1), document.getLineEndOffset(line2), 0,
                                                                HighlighterTargetArea.LINES_IN_RANGE, false) { it.putUserData(VcsGutterMarkerInfo.KEY, info) }
    marker(2, 9, VcsGutterMarkerInfo(1, 1))
    marker(3, 4, VcsGutterMarkerInfo(2, 1))
    val deletion = marker(15, 15, VcsGutterMarkerInfo(3, 3))
    marker(17, 17, VcsGutterMarkerInfo(4, 2))
    // A highlighter without marker info is ignored by the renderer.
    marker(12, 12, null)

    assertEquals(listOf(Triple(-1L, 2, 10), Triple(3L, 15, 15), Triple(4L, 17, 18)), renderer.getRanges().map { Triple(it.id, it.line1, it.line2) })
    assertEquals(listOf(true, true, false), renderer.getRanges().map { it.hasVcsLines })
    fun click(line: Int) = MouseEvent(JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 2, line * editor.lineHeight, 1, false)
    assertFalse(renderer.canDoAction(editor, click(3)))
    assertTrue(renderer.canDoAction(editor, click(15)))
    assertEquals(8 * editor.lineHeight, renderer.calcBounds(editor, 5, java.awt.Rectangle())!!.height)

    deletion.dispose()
    assertEquals(listOf(-1L, 4L), renderer.getRanges().map { it.id })
    lifetime.terminate()
    marker(0, 0, VcsGutterMarkerInfo(5, 1))
    // After the lifetime ends, new markers are no longer picked up.
    assertEquals(listOf(-1L, 4L), renderer.getRanges().map { it.id })
  }

  @Test fun `the unified diff folds the unchanged lines around the backend's change blocks`() {
    val application = Launcher.load()
    try {
      val base = (0..29).map { "line $it" }
      val viewer = UnifiedDiffViewer(HostTextDocument(base.joinToString("\n", postfix = "\n")),
                                     HostTextDocument(base.map { if (it == "line 15") "line fifteen" else it }.joinToString("\n", postfix = "\n")))
      viewer.rediff()
      val lifetime = LifetimeDefinition()
      UnifiedBlockHighlighterGenerator(lifetime, viewer, session)
      val frontend = BeUnifiedDiffViewer()
      UnifiedHighlightingTracker(frontend, JPanel(), viewer.editor, lifetime)
      // Lets the tracker's queued work on the event thread finish before the folds are read.
      SwingUtilities.invokeAndWait {}

      val document = viewer.editor.document
      fun folds() = viewer.editor.foldingModel.allFoldRegions.map { Triple(document.getLineNumber(it.startOffset), document.getLineNumber(it.endOffset), it.isExpanded) }
      assertEquals(listOf(Triple(0, 10, false), Triple(21, 31, false)), folds())
      assertNotNull(viewer.editor.highlighters().single().customRenderer)

      frontend.foldingSettings.set(DiffFoldingSettings(4, true))
      // New folding settings from the frontend leave the same regions in place but expand them.
      assertEquals(listOf(Triple(0, 10, true), Triple(21, 31, true)), folds())
      lifetime.terminate()
    }
    finally {
      Disposer.dispose(application)
    }
  }

  @Test fun `the thin client's Changes tree provider resolves a path's file and leaves the files dialogs to the frontend`(@TempDir folder: Path) {
    val a = Files.writeString(folder.resolve("a.txt"), "a")
    val application = Launcher.load()
    try {
      val project = application.openProject(folder)
      val provider = ChangesTreeCompatibilityProvider.getInstance()
      assertEquals(HostFileSystem.findFile(a), provider.getScopeVirtualFileFor(LocalFilePath(a.toString())))
      // A path with no file on disk gives null.
      assertNull(provider.getScopeVirtualFileFor(LocalFilePath(folder.resolve("b.txt").toString())))
      provider.showIgnoredViewDialog(project)
      provider.showUnversionedViewDialog(project)
      // The provider hands both dialogs to the frontend service, which records their titles in the
      // order they were shown.
      assertEquals(listOf("Ignored Files", "Unversioned Files"), FrontendSpecificFilesDialogService.getInstance(project).shownDialogs)
    }
    finally {
      Disposer.dispose(application)
    }
  }
}
