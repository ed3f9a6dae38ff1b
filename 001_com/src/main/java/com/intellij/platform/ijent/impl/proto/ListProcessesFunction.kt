/*
 * Lets one service instance's suspending process listing be passed as a suspend function from this
 * package's Nothing message to a ProcessList.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending IjentGrpcCoroutineImplBase.listProcesses.
internal class ListProcessesFunction(receiver: Any?) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "listProcesses", "listProcesses(Lcom/intellij/platform/ijent/impl/proto/Nothing;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        suspend (Nothing) -> ProcessList {
  /**
   * The parameter type is the message named Nothing in the signature string, so callers must
   * supply an actual message instance.
   */
  override suspend fun invoke(p0: Nothing): ProcessList {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).listProcesses(p0)
  }
}
