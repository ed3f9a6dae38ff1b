/*
 * Wraps a receiver as a suspend function from Path to Path that forwards to its makeAbsolutePath.
 * The arity of 2 counts the Continuation that the JVM signature adds.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to IjentGrpcCoroutineImplBase.makeAbsolutePath.
internal class MakeAbsolutePathFunctionReference(
  receiver: Any?,
) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "makeAbsolutePath", "makeAbsolutePath(Lcom/intellij/platform/ijent/impl/proto/Path;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (Path) -> Path {
  /**
   * The receiver is cast on every call, and a receiver of the wrong type fails here rather than at
   * construction.
   */
  override suspend operator fun invoke(p1: Path): Path {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).makeAbsolutePath(p1)
  }
}
