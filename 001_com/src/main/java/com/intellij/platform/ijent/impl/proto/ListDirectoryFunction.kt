/*
 * Exposes listDirectory of one IjentGrpcCoroutineImplBase as a function value from
 * ListDirectoryRequest to a Flow of ListDirectoryResponse. The arity is 1, matching a descriptor
 * with only the request: the method returns its Flow directly instead of suspending, so invoke
 * here is no suspend function.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.listDirectory, used when binding the service.
private class ListDirectoryFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "listDirectory", "listDirectory(Lcom/intellij/platform/ijent/impl/proto/ListDirectoryRequest;)Lkotlinx/coroutines/flow/Flow;", 0), (com.intellij.platform.ijent.impl.proto.ListDirectoryRequest) -> kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> {
  /**
   * Forwards the request to the cast receiver and returns its Flow untouched.
   */
  override fun invoke(p1: com.intellij.platform.ijent.impl.proto.ListDirectoryRequest): kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).listDirectory(p1)
}
