/*
 * Exposes one service instance's suspending root-directory listing as a suspend function that
 * takes this package's Nothing message and yields Paths.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending IjentGrpcCoroutineImplBase.getRootDirectories.
internal class GetRootDirectoriesFunction(receiver: Any?) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "getRootDirectories", "getRootDirectories(Lcom/intellij/platform/ijent/impl/proto/Nothing;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        suspend (Nothing) -> Paths {
  /**
   * The name and signature strings only describe the target, and the actual dispatch is the direct
   * call through the cast receiver.
   */
  override suspend fun invoke(p0: Nothing): Paths {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).getRootDirectories(p0)
  }
}
