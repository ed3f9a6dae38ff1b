/*
 * Binds canonicalize of the service base into a suspend function of Path, which also reports the
 * target's name and owner class for reflection.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 counts the Path and the Continuation that the JVM signature below appends.
 */
internal class CanonicalizeFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "canonicalize",
  "canonicalize(Lcom/intellij/platform/ijent/impl/proto/Path;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (Path) -> CanonicalizeResult {
  override suspend fun invoke(p0: Path): CanonicalizeResult =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).canonicalize(p0)
}
