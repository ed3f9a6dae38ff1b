/*
 * Turns the service base's attachProcessStderr into a function from a Pid to the message flow that
 * call returns.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class AttachProcessStderrFunctionReference(private val receiver: Any) :
  (Pid) -> Flow<MessageFromProcessStream> {
  override fun invoke(p1: Pid): Flow<MessageFromProcessStream> {
    // The Any receiver is cast on each call, so a receiver of another type throws
    // ClassCastException here.
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).attachProcessStderr(p1)
  }
}
