/*
 * Closes the sinks of both the client pipe and the IJent pipe with whatever failure the shared Ref
 * holds when closeBoth runs, possibly null.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.provider.utils.EelPipe

import kotlin.jvm.internal.Ref

private class ClosePipesOnFailure(private val channelToClient: EelPipe, private val failure: Ref.ObjectRef<Throwable?>, private val channelToIjent: EelPipe) {
  suspend fun closeBoth() {
    channelToClient.sink.close(failure.element)
    channelToIjent.sink.close(failure.element)
  }
}
