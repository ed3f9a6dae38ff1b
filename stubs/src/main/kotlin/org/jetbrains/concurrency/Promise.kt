// Stand-in for the IDE host's promises: a value to come, on a CompletableFuture.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

class Promise<T>(private val future: CompletableFuture<T>) {
  fun <R> then(handler: (T) -> R): Promise<R> = Promise(future.thenApply(handler))

  fun onSuccess(handler: (T) -> Unit): Promise<T> = Promise(future.whenComplete { value, error -> if (error == null) handler(value) })
}

object Promises {
  @JvmStatic fun <T> resolvedPromise(value: T): Promise<T> = Promise(CompletableFuture.completedFuture(value))
}
