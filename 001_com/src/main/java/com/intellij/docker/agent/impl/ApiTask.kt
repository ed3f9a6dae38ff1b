package com.intellij.docker.agent.impl

import com.intellij.docker.agent.DockerAgentContext
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.future
import org.jetbrains.annotations.ApiStatus
import kotlin.coroutines.cancellation.CancellationException

/**
 * One call to the engine: its failure is handed back as a [DockerResult.Failure] instead of thrown; a cancellation is not caught.
 */
@ApiStatus.Internal
class ApiTask<T>(private val computation: Computation<T>) {
  constructor(block: suspend () -> T) : this(object : Computation<T> {
    override suspend fun run(): T = block()
  })

  suspend fun perform(): DockerResult<T> =
    try {
      DockerResult.Success(computation.run())
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      DockerResult.Failure(e)
    }

  fun interface Computation<out T> {
    suspend fun run(): T
  }
}

/** Runs the computation in the agent's scope; the future completes with its result or fails with its error. */
@ApiStatus.Internal
fun <T> promiseApiTask(context: DockerAgentContext, computation: ApiTask.Computation<T>): CompletableFuture<T> =
  context.agent.scope.promiseApiTask(computation)

@ApiStatus.Internal
fun <T> CoroutineScope.promiseApiTask(computation: ApiTask.Computation<T>): CompletableFuture<T> =
  future { ApiTask(computation).perform().getOrThrow() }
