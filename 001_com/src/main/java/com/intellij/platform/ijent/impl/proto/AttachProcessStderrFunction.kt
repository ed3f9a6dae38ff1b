/*
 * Wraps one service instance so its stderr-attaching method can be passed as a one-argument
 * function, and invoke forwards each Pid to it.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.Flow

// Bound reference to IjentGrpcCoroutineImplBase.attachProcessStderr.
internal class AttachProcessStderrFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "attachProcessStderr", "attachProcessStderr(Lcom/intellij/platform/ijent/impl/proto/Pid;)Lkotlinx/coroutines/flow/Flow;", 0),
        Function1<Pid, Flow<MessageFromProcessStream>> {
  /**
   * The receiver is cast on each call, so a receiver of another type fails here rather than when
   * the reference is built.
   */
  override fun invoke(p0: Pid): Flow<MessageFromProcessStream> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).attachProcessStderr(p0)
  }
}
