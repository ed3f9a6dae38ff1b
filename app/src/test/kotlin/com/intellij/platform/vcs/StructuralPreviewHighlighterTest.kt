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
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Rectangle
import java.awt.image.BufferedImage
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

class StructuralPreviewHighlighterTest {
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
        val pinned = editors.openFile(file, preview = false).editor
        val hunk = TextRange(pinned.document.getLineStartOffset(1), pinned.document.getLineEndOffset(1))
        assertNull(previewHighlighter.highlight(file, hunk, pinned.document.modificationStamp))
        val editor = editors.openFile(file, preview = true).editor
        assertNull(previewHighlighter.highlight(file, hunk, editor.document.modificationStamp + 1))
        assertNotNull(previewHighlighter.highlight(file, hunk, editor.document.modificationStamp))

        val dim = editor.highlighters().single()
        val image = BufferedImage(200, 48, BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        g.clip = Rectangle(0, 0, 200, 48)
        dim.customRenderer!!.paint(editor, dim, g)
        fun alpha(x: Int, y: Int) = image.getRGB(x, y) ushr 24
        assertEquals(listOf(127, 0, 127, 127), listOf(alpha(4, 4), alpha(4, 20), alpha(150, 20), alpha(4, 40)))

        editor.caretModel.moveToLogicalPosition(LogicalPosition(2, 0))
        assertEquals(emptyList<RangeHighlighter>(), editor.highlighters())
      }
    }
    finally {
      Disposer.dispose(application)
    }
  }
}
