/*
 * A suspend predicate that reads usedState's current element on every call, so later reassignments
 * of that reference take effect.
 */
package com.intellij.platform.ijent.impl.base

import kotlin.jvm.internal.Ref

@Suppress("ClassName")
private class GrpcIjentOpenedFileSendFileRequest6(private val usedState: Ref.ObjectRef<OpenedFileState>) : suspend (OpenedFileState, Int) -> Boolean {

  override suspend fun invoke(state: OpenedFileState, count: Int): Boolean {
    // The same state with count 5 gives false; a different state, or a count of 0, gives true.
    return state != usedState.element || count.toLong() == 0L
  }
}
