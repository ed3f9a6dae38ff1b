/*
 * Checks structural hunks against a real git repository in a temporary folder: each test commits a
 * base, edits the working files, loads the host application and asks StructuralHunksService for
 * hunks against a GitContentRevision of the same file. The first test checks hunk line ranges,
 * their one-line names, caching by identity and the null result for an oversized file. The second
 * wraps the hunks in HunkNode and checks rendering, diff lines, ordering, inclusion and
 * navigation. The third checks StructuralHunkPresentation alone, with no project. Each test that
 * loads the application disposes it in a finally block, so a failed assertion still shuts it down.
 */
package com.intellij.platform.vcs

import com.intellij.host.HostFileSystem
import com.intellij.host.Launcher
import com.intellij.host.vcs.GitContentRevision
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vcs.changes.ui.StructuralHunkPresentation
import com.intellij.platform.vcs.impl.lang.changes.HunkNode
import com.intellij.platform.vcs.impl.lang.changes.StructuralHunksService
import com.intellij.diff.util.LineRange
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNodeRenderer
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserStructuralNode
import com.intellij.util.ui.ThreeStateCheckBox
import javax.swing.SwingUtilities
import com.intellij.platform.vcs.impl.shared.rpc.StructuralHunkDto
import com.intellij.platform.vcs.impl.shared.rpc.StructuralHunkPartDto
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vcs.changes.HunkLines
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

class StructuralHunksTest {
  /**
   * Passes the user name and email inline so the commit succeeds on a machine without git identity
   * config, and fails the test unless git exits with 0 within 30 seconds.
   */
  private fun git(repo: Path, vararg args: String) {
    val process = ProcessBuilder("git", "-C", repo.toString(), "-c", "user.name=t", "-c", "user.email=t@t", *args).inheritIO().start()
    check(process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0) { "git ${args.toList()} failed" }
  }

  @Test fun `the structural hunks of a file changed in git, named by their changed lines, and the 1 MB limit`(@TempDir repo: Path) {
    val main = repo.resolve("Main.kt")
    val big = repo.resolve("big.txt")
    Files.writeString(main, "fun a() {\n  println(1)\n}\n\nfun b() {\n  println(2)\n}\n")
    // 600,000 lines of "x\n" make 1,200,000 bytes, over the 1 MB limit the test name gives, so the
    // service answers null for this file below.
    Files.writeString(big, "x\n".repeat(600_000))
    git(repo, "init", "-q")
    git(repo, "add", ".")
    git(repo, "commit", "-q", "-m", "base")
    Files.writeString(main, "fun a() {\n  println(10)\n}\n\nfun b() {\n  println(2)\n}\n\nfun c() = 3\n")
    Files.writeString(big, "y\n" + "x\n".repeat(600_000))

    val application = Launcher.load()
    try {
      val project = application.openProject(repo)
      val service = StructuralHunksService.getInstance(project)
      val file = HostFileSystem.findFile(main)!!
      val hunks = service.hunks(file, GitContentRevision(repo, main))!!
      assertEquals(listOf(HunkLines(1, 2, 1, 2), HunkLines(8, 8, 8, 10)), hunks.map { it.lines })
      // A replaced line is named "old → new" and an added hunk by its added line; the added blank
      // line adds nothing to the name.
      assertEquals(listOf("println(1) → println(10)", "fun c() = 3"), hunks.map { StructuralHunkPresentation.text(StructuralHunkDto.of(it.lines, it.name)) })
      // the same base and document give the cached hunks
      assertSame(hunks[0], service.hunks(file, GitContentRevision(repo, main))!![0])
      // An oversized file gives null rather than an empty list, which is why the other calls use
      // !!.
      assertNull(service.hunks(HostFileSystem.findFile(big)!!, GitContentRevision(repo, big)))
    }
    finally {
      // Runs even when an assertion fails, so no loaded application outlives its test.
      Disposer.dispose(application)
    }
  }

  @Test fun `a hunk node shows its hunk, sorts by line, keeps its file's inclusion without a tracker and navigates to the hunk`(@TempDir repo: Path) {
    val main = repo.resolve("Main.kt")
    Files.writeString(main, "fun a() {\n  println(1)\n}\n")
    git(repo, "init", "-q")
    git(repo, "add", ".")
    git(repo, "commit", "-q", "-m", "base")
    Files.writeString(main, "fun a() {\n  println(10)\n}\n\nfun c() = 3\n")

    val application = Launcher.load()
    try {
      val project = application.openProject(repo)
      val file = HostFileSystem.findFile(main)!!
      // A bare FilePath with no parent is enough for HunkNode to build its row.
      val path = object : FilePath {
        override val path = main.toString()
        override val name = "Main.kt"
        override val parentPath: FilePath? = null
      }
      val nodes = StructuralHunksService.getInstance(project).hunks(file, GitContentRevision(repo, main))!!.map { HunkNode(project, file, path, null, it, true) }
      assertEquals(listOf("println(1) → println(10)", "fun c() = 3"), nodes.map { it.getTextPresentation() })
      assertEquals(true, ChangesBrowserNodeRenderer().also { nodes[0].render(it, false, false, false) }.toString().contains("println(10)"))
      // The hunk's HunkLines(1, 2, 1, 2) comes back as two LineRange values, one per side.
      assertEquals(ChangesBrowserStructuralNode.DiffLines(LineRange(1, 2), LineRange(1, 2)), nodes[0].getDiffLines())
      assertEquals(true, nodes[0].compareUserObjects(nodes[1].userObject) < 0)
      // With no tracker passed, the node returns the inclusion state it is given unchanged.
      assertEquals(ThreeStateCheckBox.State.DONT_CARE, nodes[0].getInclusionState(ThreeStateCheckBox.State.DONT_CARE))
      // Navigation opens an editor, so it runs on the Swing event thread and is waited for.
      SwingUtilities.invokeAndWait { nodes[1].getNavigatable().navigate(true) }
      assertEquals(file, FileEditorManager.getInstance(project).selectedTextEditor?.virtualFile)
    }
    finally {
      Disposer.dispose(application)
    }
  }

  @Test fun `a hunk row shows the parts that fit in 80 characters and counts the rest, the tooltip up to 20`() {
    // Each part name is 13 or 14 characters, so the row joins "part number 1" to "part number 5"
    // with ", " into 73 characters; a sixth would make 88, over 80, so the other 20 are counted.
    val parts = (1..25).map { StructuralHunkPartDto(null, "part number $it", FileStatus.ADDED) }
    val hunk = StructuralHunkDto(null, parts, false, null, HunkLines(0, 0, 0, 25))
    assertEquals("part number 1, part number 2, part number 3, part number 4, part number 5 and 20 more", StructuralHunkPresentation.text(hunk))
    val tooltip = StructuralHunkPresentation.tooltip(hunk).toString()
    // The tooltip puts one part per <br> line, stops at 20 parts and counts the remaining 5.
    assertEquals(20, tooltip.split("<br>").count { it.contains("part number") })
    assertEquals(true, tooltip.contains("and 5 more"))
    // A hunk with no parts is presented as "blank lines".
    assertEquals("blank lines", StructuralHunkPresentation.text(hunk.copy(parts = emptyList())))
  }
}
