package com.intellij.refactoring.modplan

import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Contract
import java.util.function.Function

/**
 * A thread-safe immutable object representing modification plan flowing step by step, while asking questions to the user.
 * The chains' plans should operate on and create [com.intellij.psi.SmartPointer]'s so they'd still work
 * after the chain was paused to ask a question.
 */
sealed class ModPlanChain<T>(private val request: ModPlanRequest, question: ModPlanQuestion?) {

  /**
   * Only builds a new chain. afterValue is not called here but when the chain runs, and this chain
   * is left unchanged.
   */
  @Contract(pure = true)
  fun <W> andThen(afterValue: AfterValue<W, in T>): ModPlanChain<W> = continued(request, this, afterValue)

  /**
   * Produce the new plan depending on the [value] after a question has been asked and answered (or immediately in case of no questions).
   * The new question will only be asked if this new chain yields one.
   */
  fun interface AfterValue<T, V> {
    fun goOn(chainBuilder: ModPlanChainBuilder, value: V): ModPlanChain<T>
  }

  /**
   * The result of running the chain until it either produces a value
   * or asks a question and is unable to continue.
   */
  sealed interface ChainResult<T> {
    /** The final [value] of the whole chain. */
    data class Finished<T>(val value: T,
                           val answers: ModPlanOptionValues) : ChainResult<T>

    /**
     * Some question was asked before the chain finished.
     * The [question] was asked to the user (and hopefully answered)
     * to produce the [answers].
     */
    @ApiStatus.Internal
    data class Asked<T>(val question: ModPlanQuestion,
                        val answers: ModPlanOptionValues,
                        val resume: Function<ModPlanOptionValues, out ModPlanChain<T>>,
                        val modificationCount: Long) : ChainResult<T> {}
  }

  companion object {
    @JvmStatic
    fun withOptionValues(request: ModPlanRequest, optionValues: ModPlanOptionValues): ModPlanRequest =
      ModPlanRequest(request.project(), request.subjects(), optionValues)

    /**
     * Execute the [chain] from the beginning bypassing the questions that already have answers in [request].
     * It stops when either it reaches a position with an unanswered question, or the chain ends with a finished value.
     * The caution is that since questions essentially represent a certain switch in the options,
     * this method might have to run repeatedly in a try-and-fail loop until all the questions are answered
     * and the chain reaches a finished value.
     */
    @JvmStatic
    @ApiStatus.Internal
    @RequiresReadLock
    fun <T> runToQuestions(request: ModPlanRequest, chain: Function<ModPlanChainBuilder, ModPlanChain<T>>): ChainResult<T> {
      ThreadingAssertions.softAssertReadAccess()
      // The chain starts with the request's option values as answers, so questions already
      // answered there are skipped.
      return runFrom(chain.apply(BuilderImpl(request)), request.optionValues(), request.project())
    }

    /**
     * Execute the chain after answering some question.
     * This method attempts to use the chains' 'resume' function step by step with the given [askingResult]
     * answers replaced with [answers], or fallback to using [runToQuestions] in case the PSI of the project
     * has been modified since the question was asked.
     * @param request the 'original' request supplied to [runToQuestions].
     * @param chain the 'original' chain given to [runToQuestions].
     */
    @JvmStatic
    @ApiStatus.Internal
    @RequiresReadLock
    fun <T> runAfterAnswers(request: ModPlanRequest, chain: Function<ModPlanChainBuilder, ModPlanChain<T>>,
                            askingResult: ChainResult.Asked<T>, answers: ModPlanOptionValues): ChainResult<T> {
      ThreadingAssertions.softAssertReadAccess()
      val project = request.project()
      // An unchanged PSI modification count means the saved resume function is still valid. Any
      // PSI change forces a replay from the start.
      val chainMatters = PsiModificationTracker.getInstance(project).modificationCount == askingResult.modificationCount
      return if (chainMatters) {
        runFrom(
          askingResult.resume.apply(answers),
          answers,
          project
        )
      }
      else {
        // Replaying with the answers placed in the request skips questions that are already
        // answered, though later steps may now ask different questions.
        runToQuestions(withOptionValues(request, answers), chain)
      }
    }

    private fun <V, W> continued(request: ModPlanRequest,
                                 innerChain: ModPlanChain<V>,
                                 afterValue: AfterValue<W, in V>): ModPlanChain<W> {
      // A finished inner value is wrapped in a step with no question, so afterValue runs lazily
      // during runFrom. An asking inner chain keeps its question and pushes afterValue into its
      // resume.
      return when (innerChain) {
        is ValueChain<V> ->
          AskingChain(request, null) { answers ->
            afterValue.goOn(builderOf(request, answers), innerChain.result)
          }
        is AskingChain<V> ->
          AskingChain(request, innerChain.question) { answers ->
            continued(request, innerChain.resume.apply(answers), afterValue)
          }
      }
    }

    /**
     * Tail recursion keeps long runs of answered or null questions from growing the stack.
     */
    private tailrec fun <T> runFrom(chain: ModPlanChain<T>, answers: ModPlanOptionValues,
                                    project: Project): ChainResult<T> {
      return when (chain) {
        is ValueChain<T> -> ChainResult.Finished(chain.result, answers)
        is AskingChain<T> -> {
          val question = chain.question
          // A null question is just a deferred step and resumes at once with the same answers.
          if (question == null || question.isAnswered(answers)){
            return runFrom(chain.resume.apply(answers), answers, project)
          } else {
            // Recorded so runAfterAnswers can tell whether the saved resume is still valid.
            val modificationCount = PsiModificationTracker.getInstance(project).modificationCount
            ChainResult.Asked(question, answers, chain.resume, modificationCount)
          }
        }
      }
    }
  }
}

internal fun builderOf(request: ModPlanRequest, answers: ModPlanOptionValues): ModPlanChainBuilder =
  BuilderImpl(
    ModPlanChain.withOptionValues(request, answers)
  )
