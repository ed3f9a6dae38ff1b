/*
 * Lets one service instance's suspending terminate-by-pid call be passed around as a suspend
 * function value that maps a request to its response.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending IjentGrpcCoroutineImplBase.terminateProcessByPid.
internal class TerminateProcessByPidFunction(receiver: Any?) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "terminateProcessByPid", "terminateProcessByPid(Lcom/intellij/platform/ijent/impl/proto/TerminateProcessByPidRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        suspend (TerminateProcessByPidRequest) -> TerminateProcessByPidResponse {
  /**
   * The arity of 2 above is the request plus the Continuation listed in the signature, and a
   * receiver of the wrong type fails only at this cast.
   */
  override suspend fun invoke(p0: TerminateProcessByPidRequest): TerminateProcessByPidResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).terminateProcessByPid(p0)
  }
}
