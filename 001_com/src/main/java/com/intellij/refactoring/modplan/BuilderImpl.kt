package com.intellij.refactoring.modplan

import java.util.function.Function

/**
 * Builds a single chain: any second use of the same builder is rejected.
 */
internal class BuilderImpl(override val request: ModPlanRequest) : ModPlanChainBuilder {

    private var used = false

    /**
     * Every build method calls this first, so a second call on the same builder throws
     * IllegalStateException.
     */
    private fun use() {
        check(!used) { "A builder builds one chain: it was used before" }
        used = true
    }

    override fun <T> passValue(result: T): ModPlanChain<T> {
        use()
        return ValueChain(request, result)
    }

    override fun <T> ask(
        question: ModPlanQuestion?,
        afterAnswers: Function<ModPlanChainBuilder, ModPlanChain<T>>,
    ): ModPlanChain<T> {
        use()
        // The resumed chain is built by a fresh builder that carries the user's answers.
        return AskingChain(request, question, Function { answers -> afterAnswers.apply(builderOf(request, answers)) })
    }

    /**
     * Goes through passValue, so finishing also uses up this builder.
     */
    override fun <T> finish(step: ModPlanFinalStep<T>): ModPlanChain<ModPlanFinalStep<T>> =
      passValue(step)
}
