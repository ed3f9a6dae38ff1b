/*
 * The shared interpret loop runs here with an answering function that shows each question to the
 * user. An answer is stored only when one is given; a null answer ends the chain with null. The
 * call is expected on the event dispatch thread, where the dialogs are shown.
 */
package com.intellij.refactoring.modplan

import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.openapi.project.Project
import com.intellij.refactoring.modplan.ModPlanChain.ChainResult
import com.intellij.util.concurrency.ThreadingAssertions
import java.util.function.Function

/**
 * Asks each question of the chain in a dialog: a form through [ModPlanQuestion.askCommand], a custom question through its
 * own [ModPlanQuestion.Custom.ask]. The answers are stored to the question's storage.
 */
internal class ModPlanUiInterpreterImpl : ModPlanUiInterpreter {

  override fun <T> interpret(title: String, request: ModPlanRequest,
                             chain: Function<ModPlanChainBuilder, ModPlanChain<T>>): ChainResult.Finished<T>? {
    ThreadingAssertions.softAssertEventDispatchThread()
    // A question the user leaves unanswered does not touch its storage, so the values stored
    // before are kept.
    return ModPlanCommandInterpreter.interpret(request, chain) { question, values ->
      ask(title, request.project(), question, values)?.also { question.storage()?.store(it) }
    }
  }

  private fun ask(title: String, project: Project, question: ModPlanQuestion, initialValues: ModPlanOptionValues): ModPlanOptionValues? {
    // A custom question shows its own UI and gives its answers directly, without a command.
    if (question is ModPlanQuestion.Custom) return question.ask(project, initialValues)
    var answers: ModPlanOptionValues? = null
    // The callback only records the form's answers and returns a no-op, so answering changes
    // nothing by itself. If the callback has not run by the time executeInteractively returns,
    // answers is still null and the chain stops.
    val command = ModPlanQuestion.askCommand(title, question, initialValues) { answers = it; ModCommand.nop() }
    ModCommandExecutor.getInstance().executeInteractively(ActionContext(project, null), command)
    return answers
  }
}
