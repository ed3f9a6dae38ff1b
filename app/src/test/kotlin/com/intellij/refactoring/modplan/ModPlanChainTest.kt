/*
 * Exercises ModPlanChain with a refactoring that asks one Form question holding a boolean "merge"
 * option and finishes with a step that plans an accepted merge when it is true and refuses
 * otherwise. runToQuestions runs a chain until its first question and returns Asked;
 * runAfterAnswers resumes it with the answers, replaying from the start only after a PSI change.
 * The tests also check a builder yields one result, isSupported needs every subject pointer to
 * resolve, and ModPlanUiInterpreter asks a Custom question and stores its answer.
 */
package com.intellij.refactoring.modplan

import com.intellij.host.Launcher
import com.intellij.model.Symbol
import com.intellij.model.SymbolPointer
import com.intellij.openapi.project.Project
import com.intellij.psi.SmartPsiFileRange
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.refactoring.modplan.ModPlanAnalysisResult.RefusedReason
import com.intellij.refactoring.modplan.ModPlanChain.ChainResult
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.function.Function
import javax.swing.SwingUtilities

class ModPlanChainTest {
  /**
   * Defaults to false, so an unanswered question leads to a refused plan.
   */
  private val merge = ModPlanOption.bool("merge", false) { "Merge the files" }
  private val question = ModPlanQuestion.Form.of(listOf(merge), null)

  /** Plans a merge when the question is answered yes, refuses otherwise. */
  private val refactoring = object : ModPlanRefactoring {
    override fun id() = "merge"
    override fun title() = "Merge"
    override fun chain(chainBuilder: ModPlanChainBuilder): ModPlanChain<ModPlanFinalStep<ModPlan>> =
      chainBuilder.ask(question) { answered ->
        answered.finish(object : ModPlanFinalStep<ModPlan> {
          override fun run(request: ModPlanRequest): ModPlan =
            if (request.optionValues()[merge]) ModPlan.AcceptedPlan(ModPlanConflicts.EMPTY, execution(request.project()))
            else ModPlan.RefusedPlan(RefusedReason.NOT_APPLICABLE, null as SmartPsiFileRange?)
        })
      }
  }

  private fun execution(project: Project) = ModPlanExecution(project, "Merge", "merge", emptyList(), emptyMap(), emptyList(), false)

  /**
   * The pointer resolves to the symbol given; null stands for a subject that no longer exists.
   */
  private fun pointer(symbol: Symbol?) = object : SymbolPointer {
    override fun dereference() = symbol
  }

  /**
   * Each call loads the application and opens a fresh project in dir, with one resolvable subject
   * and no option values.
   */
  private fun request(dir: Path) =
    ModPlanRequest(Launcher.load().openProject(dir), listOf(pointer(object : Symbol {})), ModPlanOptionValues.EMPTY)

  /**
   * Appends a step that runs the refactoring's final step on the request and passes its plan on,
   * so the chain ends in a ModPlan.
   */
  private val planChain = Function<ModPlanChainBuilder, ModPlanChain<ModPlan>> { builder ->
    refactoring.chain(builder).andThen { afterPlan, step -> afterPlan.passValue(step.run(afterPlan.request)) }
  }

  @Test
  fun `a chain asks its question and plans with the answer`(@TempDir dir: Path) {
    val request = request(dir)
    // The chain stops at its ask and reports the Form it reached.
    val asked = assertInstanceOf(ChainResult.Asked::class.java, ModPlanChain.runToQuestions(request, planChain))
    assertSame(question, asked.question)
    @Suppress("UNCHECKED_CAST")
    val finished = ModPlanChain.runAfterAnswers(request, planChain, asked as ChainResult.Asked<ModPlan>, asked.answers.with(merge, true))
    assertInstanceOf(ModPlan.AcceptedPlan::class.java, (finished as ChainResult.Finished).value)
    // Headless, the question takes its default answer.
    assertInstanceOf(ModPlan.RefusedPlan::class.java, refactoring.plan(request))
  }

  @Test
  fun `a PSI change since the question replays the chain from the start`(@TempDir dir: Path) {
    val request = request(dir)
    // Counts how often the chain function runs from its start.
    var starts = 0
    val chain = Function<ModPlanChainBuilder, ModPlanChain<Boolean>> { builder ->
      starts++
      builder.ask(question) { it.passValue(it.request.optionValues()[merge]) }
    }
    val asked = ModPlanChain.runToQuestions(request, chain) as ChainResult.Asked
    val yes = asked.answers.with(merge, true)
    // With no PSI change the chain resumes after the question, so starts stays at 1.
    assertEquals(ChainResult.Finished(true, yes), ModPlanChain.runAfterAnswers(request, chain, asked, yes))
    assertEquals(1, starts)
    // Bumping the PSI modification count makes the next resume run the chain from the start,
    // giving starts 2 and the same result.
    PsiModificationTracker.getInstance(request.project()).incModificationCount()
    assertEquals(ChainResult.Finished(true, yes), ModPlanChain.runAfterAnswers(request, chain, asked, yes))
    assertEquals(2, starts)
  }

  @Test
  fun `a builder builds one chain`(@TempDir dir: Path) {
    assertThrows(IllegalStateException::class.java) {
      // A second passValue on the same builder throws IllegalStateException.
      ModPlanChain.runToQuestions(request(dir)) { builder -> builder.passValue(1); builder.passValue(2) }
    }
  }

  @Test
  fun `only subjects that still exist are supported`(@TempDir dir: Path) {
    val request = request(dir)
    assertTrue(refactoring.isSupported(request))
    // A pointer that dereferences to null makes the request unsupported.
    assertFalse(refactoring.isSupported(ModPlanRequest(request.project(), listOf(pointer(null)), ModPlanOptionValues.EMPTY)))
  }

  @Test
  fun `the UI service asks a custom question and stores the answer`(@TempDir dir: Path) {
    val request = request(dir)
    val stored = ArrayList<ModPlanOptionValues>()
    // Its own ask sets merge to true, load returns the current values unchanged and store records
    // each answer set.
    val custom = object : ModPlanQuestion.Custom {
      override fun options() = listOf(merge)
      override fun storage() = object : ModPlanQuestion.Storage {
        override fun load(currentValues: ModPlanOptionValues) = currentValues
        override fun store(answers: ModPlanOptionValues) { stored += answers }
      }
      override fun ask(project: Project, initialValues: ModPlanOptionValues) = initialValues.with(merge, true)
    }
    var result: ChainResult.Finished<Boolean>? = null
    // The interpreter shows UI, so it runs on the Swing event thread.
    SwingUtilities.invokeAndWait {
      result = ModPlanUiInterpreter.getInstance().interpret("Merge", request) { it.ask(custom) { b -> b.passValue(b.request.optionValues()[merge]) } }
    }
    assertEquals(true, result!!.value)
    // The answers are stored once, and they are the ones the result carries.
    assertEquals(listOf(result!!.answers), stored)
  }
}
