package com.intellij.platform.ijent.impl.proto

internal class InterruptProcessFunctionReference(private val receiver: Any) :
  suspend (Pid) -> Nothing {
  /**
   * The Nothing return type means this call can only throw or never resume.
   */
  override suspend fun invoke(p1: Pid): Nothing {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).interruptProcess(p1)
  }
}
