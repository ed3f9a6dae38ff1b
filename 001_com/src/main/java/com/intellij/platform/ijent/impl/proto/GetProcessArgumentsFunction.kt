/*
 * Wraps one service instance's suspending lookup of process arguments so it can be passed as a
 * suspend function from request to response.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending IjentGrpcCoroutineImplBase.getProcessArguments.
internal class GetProcessArgumentsFunction(receiver: Any?) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "getProcessArguments", "getProcessArguments(Lcom/intellij/platform/ijent/impl/proto/GetProcessArgumentsRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        suspend (GetProcessArgumentsRequest) -> GetProcessArgumentsResponse {
  /**
   * The cast runs inside invoke, so the receiver given to the constructor is checked only when the
   * function is first called.
   */
  override suspend fun invoke(p0: GetProcessArgumentsRequest): GetProcessArgumentsResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).getProcessArguments(p0)
  }
}
