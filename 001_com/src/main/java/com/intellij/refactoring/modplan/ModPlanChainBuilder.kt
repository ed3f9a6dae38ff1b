/*
 * Declares the ways a chain step builds a ModPlanChain: passing a plain value, asking a question
 * before continuing, or finishing with a final step.
 */
package com.intellij.refactoring.modplan

import java.util.function.Function

sealed interface ModPlanChainBuilder {
  val request: ModPlanRequest

  fun <T> passValue(result: T): ModPlanChain<T>
  fun <T> ask(question: ModPlanQuestion?, afterAnswers: Function<ModPlanChainBuilder, ModPlanChain<T>>): ModPlanChain<T>
  fun <T> finish(step: ModPlanFinalStep<T>): ModPlanChain<ModPlanFinalStep<T>>
}
