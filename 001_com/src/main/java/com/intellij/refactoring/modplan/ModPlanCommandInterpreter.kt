package com.intellij.refactoring.modplan

import com.intellij.refactoring.modplan.ModPlanChain.ChainResult
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.util.function.Function

/**
 * Runs a planning chain to its end, getting the answers to its questions from [answer] or, headless, from the values
 * the questions already have: stored, given in the request, or the options' defaults.
 */
object ModPlanCommandInterpreter {

  @JvmStatic
  @RequiresReadLock
  fun <T> interpretHeadless(request: ModPlanRequest, chain: Function<ModPlanChainBuilder, ModPlanChain<T>>): T =
    interpret(request, chain) { question, values -> options(question).fold(values) { answers, option -> answers.withCurrent(option) } }!!.value

  /**
   * A null answer stops the chain and gives null. The question's storage gives the values the question starts with.
   */
  internal fun <T> interpret(request: ModPlanRequest, chain: Function<ModPlanChainBuilder, ModPlanChain<T>>,
                             answer: (ModPlanQuestion, ModPlanOptionValues) -> ModPlanOptionValues?): ChainResult.Finished<T>? {
    var result = ModPlanChain.runToQuestions(request, chain)
    while (result is ChainResult.Asked) {
      val question = result.question
      val answers = answer(question, question.storage()?.load(result.answers) ?: result.answers) ?: return null
      result = ModPlanChain.runAfterAnswers(request, chain, result, answers)
    }
    return result as ChainResult.Finished
  }

  private fun options(question: ModPlanQuestion): List<ModPlanOption<*>> = when (question) {
    is ModPlanQuestion.Form -> question.options()
    is ModPlanQuestion.Custom -> question.options()
  }

  private fun <T : Any> ModPlanOptionValues.withCurrent(option: ModPlanOption<T>): ModPlanOptionValues = with(option, get(option))
}
