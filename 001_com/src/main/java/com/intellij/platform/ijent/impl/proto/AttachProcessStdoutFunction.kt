/*
 * Turns one service instance's stdout-attaching method into a plain one-argument function value,
 * and invoke hands the Pid straight through.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.Flow

// Bound reference to IjentGrpcCoroutineImplBase.attachProcessStdout.
internal class AttachProcessStdoutFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "attachProcessStdout", "attachProcessStdout(Lcom/intellij/platform/ijent/impl/proto/Pid;)Lkotlinx/coroutines/flow/Flow;", 0),
        Function1<Pid, Flow<MessageFromProcessStream>> {
  /**
   * Because the method does not suspend, the receiver's Flow is returned as is, and a receiver
   * that is not the service base fails the cast here.
   */
  override fun invoke(p0: Pid): Flow<MessageFromProcessStream> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).attachProcessStdout(p0)
  }
}
