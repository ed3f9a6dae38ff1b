/*
 * Adapts a receiver-style suspend lambda into a suspend function that takes the scope as an
 * argument.
 */
package com.intellij.platform.ijent.impl.base

import kotlinx.coroutines.CoroutineScope

/** Runs [action] in the given scope. */
internal class ScopedActionRunner(
  private val action: suspend CoroutineScope.() -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    action(scope)
  }
}
