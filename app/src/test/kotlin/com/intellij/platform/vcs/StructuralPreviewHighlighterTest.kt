/*
 * Checks how StructuralChangesPreviewHighlighter dims an editor around a hunk and how
 * StructuralChangesPreview drives it from a Changes view selection. highlight only acts on the
 * preview tab of a file and only for the document's current modification stamp; it adds one
 * highlighter whose custom renderer paints a half-transparent layer everywhere but the hunk's
 * text, and a caret move removes it. The second test selects a HunkNode in a headless
 * ChangesListView, waits for the preview tab to open with the dim, then clears the selection and
 * expects the dim gone.
 */
package com.intellij.platform.vcs

import com.intellij.host.HostFileSystem
import com.intellij.host.Launcher
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vcs.changes.ui.StructuralChangesPreviewHighlighter
import com.intellij.host.vcs.GitContentRevision
import com.intellij.openapi.vcs.LocalFilePath
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.intellij.openapi.vcs.changes.ui.ChangesListView
import com.intellij.openapi.vcs.changes.ui.StructuralChangesPreview
import com.intellij.platform.vcs.impl.lang.changes.HunkNode
import com.intellij.platform.vcs.impl.lang.changes.StructuralHunksService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Rectangle
import java.awt.image.BufferedImage
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath

class StructuralPreviewHighlighterTest {
  /**
   * Collects every highlighter overlapping the whole document; returning true from the callback
   * keeps the scan going.
   */
  private fun Editor.highlighters(): List<RangeHighlighter> = ArrayList<RangeHighlighter>().also { list ->
    (this as EditorEx).markupModel.processRangeHighlightersOverlappingWith(0, document.textLength) { list += it; true }
  }

  @Test fun `a hunk previewed in the preview tab dims the text outside it until the caret moves`(@TempDir folder: Path) {
    val path = folder.resolve("Main.kt")
    Files.writeString(path, "fun a() = 1\nfun b() = 2\nfun c() = 3\n")
    val application = Launcher.load()
    try {
      val project = application.openProject(folder)
      val file = HostFileSystem.findFile(path)!!
      val previewHighlighter = project.getService(StructuralChangesPreviewHighlighter::class.java)
      val editors = FileEditorManager.getInstance(project) as FileEditorManagerImpl
      SwingUtilities.invokeAndWait {
        // A pinned tab, not a preview; highlight ignores it and returns null.
        val pinned = editors.openFile(file, preview = false).editor
        val hunk = TextRange(pinned.document.getLineStartOffset(1), pinned.document.getLineEndOffset(1))
        assertNull(previewHighlighter.highlight(file, hunk, pinned.document.modificationStamp))
        val editor = editors.openFile(file, preview = true).editor
        // A stamp one ahead of the document's is refused, so only a range computed for the current
        // text is dimmed.
        assertNull(previewHighlighter.highlight(file, hunk, editor.document.modificationStamp + 1))
        assertNotNull(previewHighlighter.highlight(file, hunk, editor.document.modificationStamp))

        // single() fails unless the dim is the one highlighter in the editor.
        val dim = editor.highlighters().single()
        val image = BufferedImage(200, 48, BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        g.clip = Rectangle(0, 0, 200, 48)
        dim.customRenderer!!.paint(editor, dim, g)
        // The top byte of an ARGB pixel is its alpha.
        fun alpha(x: Int, y: Int) = image.getRGB(x, y) ushr 24
        assertEquals(listOf(127, 0, 127, 127), listOf(alpha(4, 4), alpha(4, 20), alpha(150, 20), alpha(4, 40)))

        // Moving the caret ends the preview dim, leaving no highlighters.
        editor.caretModel.moveToLogicalPosition(LogicalPosition(2, 0))
        assertEquals(emptyList<RangeHighlighter>(), editor.highlighters())
      }
    }
    finally {
      Disposer.dispose(application)
    }
  }

  @Test fun `selecting a hunk in the Changes view previews its file in the preview tab, dimmed outside the hunk, until the selection goes`(@TempDir repo: Path) {
    val main = repo.resolve("Main.kt")
    Files.writeString(main, "fun a() = 1\nfun b() = 2\n")
    // Runs git inline with the same identity flags as StructuralHunksTest, failing if any step
    // does not exit 0 within 30 seconds.
    for (args in listOf(listOf("init", "-q"), listOf("add", "."), listOf("commit", "-q", "-m", "base"))) {
      val process = ProcessBuilder("git", "-C", repo.toString(), "-c", "user.name=t", "-c", "user.email=t@t", *args.toTypedArray()).inheritIO().start()
      check(process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0)
    }
    Files.writeString(main, "fun a() = 1\nfun b() = 20\nfun c() = 3\n")
    val application = Launcher.load()
    val scope = CoroutineScope(SupervisorJob())
    try {
      val project = application.openProject(repo)
      val file = HostFileSystem.findFile(main)!!
      val hunk = StructuralHunksService.getInstance(project).hunks(file, GitContentRevision(repo, main))!!.first()
      val node = HunkNode(project, file, LocalFilePath(main.toString()), null, hunk, true)
      lateinit var tree: ChangesListView
      SwingUtilities.invokeAndWait {
        // headless: the view stands shown and focused
        tree = object : ChangesListView(project) {
          override fun isShowing() = true
          override fun hasFocus() = true
        }
        // The root holds the hunk node as its only child, so the path root to node below selects
        // it.
        tree.model = DefaultTreeModel(ChangesBrowserNode("changes").apply { add(node) })
        // install listens to the tree's selection and does its preview work in scope, which is
        // cancelled in the finally block.
        StructuralChangesPreview(tree, scope).install()
        tree.selectionPath = TreePath(arrayOf(tree.model.root, node))
      }
      val editors = FileEditorManager.getInstance(project) as FileEditorManagerImpl
      // Reads the selected editor's highlighters on the event thread, giving an empty list while
      // no text editor is selected.
      fun dims(): List<RangeHighlighter> {
        var dims = emptyList<RangeHighlighter>()
        SwingUtilities.invokeAndWait { dims = editors.selectedTextEditor?.highlighters().orEmpty() }
        return dims
      }
      val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
      // The preview arrives asynchronously, so this polls every 20 ms for up to 10 seconds; on
      // timeout the assertions below report the failure.
      while (dims().isEmpty() && System.nanoTime() < deadline) Thread.sleep(20)
      // The file must open in the preview tab, not a pinned one.
      assertEquals(true, editors.getComposite(editors.selectedEditor!!)!!.isPreview)
      assertEquals(file, editors.selectedTextEditor!!.virtualFile)
      assertEquals(1, dims().size)

      // The dim is expected gone right after the selection is cleared, with no polling.
      SwingUtilities.invokeAndWait { tree.clearSelection() }
      assertEquals(emptyList<RangeHighlighter>(), dims())
    }
    finally {
      // Cancels the preview work before the application is disposed.
      scope.cancel()
      Disposer.dispose(application)
    }
  }
}
