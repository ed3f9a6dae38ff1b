/*
 * Builds a ModPlan from delete, create and move edits anchored on the PSI file of a.txt, runs it
 * with ModPlanExecutor on the event thread and checks the files on disk. A successful run gives
 * Applied with one undo action; a file edited after planning, a read-only file or a create target
 * taken since gives Stale or ReadOnly naming the files, and no edit is applied.
 */
package com.intellij.refactoring.modplan

import com.intellij.host.HostFileSystem
import com.intellij.host.HostUndoManager
import com.intellij.host.Launcher
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.psi.PsiManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

class ModPlanExecutionTest {
  /**
   * Fails the test at once if the host file system has no file at the path.
   */
  private fun file(path: Path) = HostFileSystem.findFile(path)!!

  /** Plans to delete a.txt, create b.txt and move c.txt into sub/ as d.txt. */
  private fun plan(dir: Path): ModPlanExecution {
    // Each plan opens a new project on dir, so every plan reads the files as they are at that
    // moment.
    val project = Launcher.load().openProject(dir)
    val anchor = PsiManager.getInstance(project).findFile(file(dir.resolve("a.txt")))!!
    val edits = listOf(ModPlanEdit.Delete(file(dir.resolve("a.txt"))), ModPlanEdit.Create(file(dir), "b.txt", "new"),
                       ModPlanEdit.Move(file(dir.resolve("c.txt")), file(dir.resolve("sub")), "d.txt"))
    val plan = ModPlan.createPlan(edits, ModPlanConflicts.EMPTY, listOf(anchor), "Tidy", "tidy", anchor, false)
    // The cast fails if createPlan does not accept the edits.
    return (plan as ModPlan.AcceptedPlan).execution
  }

  private fun execute(execution: ModPlanExecution): ModPlanExecutionResult {
    var result: ModPlanExecutionResult? = null
    // The executor changes files and the undo stack, so it runs on the event thread; the result is
    // read back after the wait.
    SwingUtilities.invokeAndWait { result = ModPlanExecutor.execute(execution, false) }
    return result!!
  }

  /**
   * Sorted so the comparisons do not depend on listing order; use closes the directory stream.
   */
  private fun names(dir: Path) = Files.list(dir).use { it.map { p -> p.fileName.toString() }.sorted().toList() }

  private fun files(dir: Path) {
    Files.writeString(dir.resolve("a.txt"), "a")
    Files.writeString(dir.resolve("c.txt"), "c")
    Files.createDirectory(dir.resolve("sub"))
  }

  @Test
  fun `a plan deletes, creates and moves files as one undoable command`(@TempDir dir: Path) {
    files(dir)
    val execution = plan(dir)
    assertEquals(ModPlanExecutionResult.Applied, execute(execution))
    assertEquals(listOf("b.txt", "sub"), names(dir))
    assertEquals("new", Files.readString(dir.resolve("b.txt")))
    assertEquals("c", Files.readString(dir.resolve("sub/d.txt")))
    // All three edits land as a single undo action.
    assertEquals(1, (UndoManager.getInstance(execution.project) as HostUndoManager).actions.size)
  }

  @Test
  fun `a plan is not applied when a file changed since, is read-only, or a target is taken`(@TempDir dir: Path) {
    files(dir)
    val a = dir.resolve("a.txt")
    val stale = plan(dir)
    // Editing a.txt after planning makes the plan stale; nothing is deleted, created or moved.
    Files.writeString(a, "edited")
    assertEquals(ModPlanExecutionResult.Stale(listOf(file(a))), execute(stale))
    assertEquals(listOf("a.txt", "c.txt", "sub"), names(dir))

    // A read-only a.txt gives ReadOnly naming it; writing is allowed again so the next plan can
    // run.
    a.toFile().setWritable(false)
    assertEquals(ModPlanExecutionResult.ReadOnly(listOf(file(a))), execute(plan(dir)))
    a.toFile().setWritable(true)

    val taken = plan(dir)
    Files.writeString(dir.resolve("b.txt"), "taken")
    // A b.txt created after planning makes the plan stale, naming the folder the create targets;
    // b.txt keeps its content and c.txt is not moved.
    assertEquals(ModPlanExecutionResult.Stale(listOf(file(dir))), execute(taken))
    assertEquals("taken", Files.readString(dir.resolve("b.txt")))
    assertFalse(Files.exists(dir.resolve("sub/d.txt")))
  }

  @Test
  fun `a plan that only creates a file is applied`(@TempDir dir: Path) {
    files(dir)
    // A plan with a single create edit is applied, on its own project and anchor.
    val anchor = PsiManager.getInstance(Launcher.load().openProject(dir)).findFile(file(dir.resolve("a.txt")))!!
    val plan = ModPlan.createPlan(listOf(ModPlanEdit.Create(file(dir), "b.txt", "new")), ModPlanConflicts.EMPTY, listOf(anchor), "Add", "add", anchor, false)
    assertEquals(ModPlanExecutionResult.Applied, execute((plan as ModPlan.AcceptedPlan).execution))
    assertEquals("new", Files.readString(dir.resolve("b.txt")))
  }
}
