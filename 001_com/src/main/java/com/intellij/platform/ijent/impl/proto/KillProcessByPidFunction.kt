/*
 * Wraps one service instance's suspending kill-by-pid call as a suspend function value from a kill
 * request to its response.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending IjentGrpcCoroutineImplBase.killProcessByPid.
internal class KillProcessByPidFunction(receiver: Any?) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "killProcessByPid", "killProcessByPid(Lcom/intellij/platform/ijent/impl/proto/KillProcessByPidRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        suspend (KillProcessByPidRequest) -> KillProcessByPidResponse {
  /**
   * Any exception thrown by the receiver's killProcessByPid passes straight out of invoke, because
   * nothing here catches it.
   */
  override suspend fun invoke(p0: KillProcessByPidRequest): KillProcessByPidResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).killProcessByPid(p0)
  }
}
