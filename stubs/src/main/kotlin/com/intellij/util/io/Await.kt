// Stand-in for the IDE host's await of a CompletableFuture in a coroutine.
package com.intellij.util.io

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.await as awaitFuture

suspend fun <T> CompletableFuture<T>.await(): T = awaitFuture()
