package com.intellij.refactoring.modplan

import java.util.function.Function

/**
 * A chain stopped at [question]; [resume] continues it with the user's answers.
 */
internal class AskingChain<T>(
  request: ModPlanRequest,
  val question: ModPlanQuestion?,
  val resume: Function<ModPlanOptionValues, ModPlanChain<T>>,
) : ModPlanChain<T>(request, question = null)
