/*
 * Holds either a success value or a failure Throwable. map changes only the value and mapError
 * only the reason, passing the other case through unchanged; the getters and callbacks read
 * whichever case is present.
 */
package com.intellij.docker.agent.impl

import java.util.function.Consumer
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
sealed class DockerResult<out T> {
  data class Success<out T>(val value: T) : DockerResult<T>()

  data class Failure<out T>(val reason: Throwable) : DockerResult<T>()

  fun <U : Any> mapError(f: (Throwable) -> Throwable): DockerResult<T> = when (this) {
    is Success -> Success(this.value)
    is Failure -> Failure(f(this.reason))
  }

  fun <R> map(f: (T) -> R): DockerResult<R> = when (this) {
    is Success<T> -> Success(f(this.value))
    is Failure -> Failure(this.reason)
  }

  fun isSuccess(): Boolean = this is Success

  fun isFailure(): Boolean = this is Failure

  fun getOrNull(): T? = when (this) {
    is Success<T> -> this.value
    is Failure<T> -> null
  }

  /**
   * Rethrows the stored reason itself, not a wrapper around it.
   */
  fun getOrThrow(): T = when (this) {
    is Success<T> -> this.value
    is Failure<T> -> throw this.reason
  }

  fun onSuccess(block: Consumer<@UnsafeVariance T>): DockerResult<T> {
    if (this is Success<T>) block.accept(this.value)
    return this
  }

  fun onFailure(block: Consumer<Throwable>): DockerResult<T> {
    if (this is Failure<T>) block.accept(this.reason)
    return this
  }
}
