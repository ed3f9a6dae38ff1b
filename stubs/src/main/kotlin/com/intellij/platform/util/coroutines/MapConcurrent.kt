// Stand-in for the IDE host's concurrent mapping: each element transformed in a coroutine of its own.
package com.intellij.platform.util.coroutines

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun <T, R : Any> Collection<T>.mapNotNullConcurrent(transform: suspend (T) -> R?): List<R> = coroutineScope {
  map { async { transform(it) } }.awaitAll().filterNotNull()
}
