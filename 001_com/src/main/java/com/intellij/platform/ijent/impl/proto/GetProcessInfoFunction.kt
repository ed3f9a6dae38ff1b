/*
 * Lets one service instance's suspending process-info query travel as a suspend function value
 * from request to response.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending IjentGrpcCoroutineImplBase.getProcessInfo.
internal class GetProcessInfoFunction(receiver: Any?) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "getProcessInfo", "getProcessInfo(Lcom/intellij/platform/ijent/impl/proto/GetProcessInfoRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        suspend (GetProcessInfoRequest) -> GetProcessInfoResponse {
  /**
   * Suspends for as long as the receiver's getProcessInfo does and returns or throws whatever it
   * does, with nothing added around the call.
   */
  override suspend fun invoke(p0: GetProcessInfoRequest): GetProcessInfoResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).getProcessInfo(p0)
  }
}
