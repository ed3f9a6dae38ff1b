package com.intellij.platform.ijent.impl.proto

internal class TerminateProcessFunction(private val receiver: Any) :
  suspend (Pid) -> Nothing {
  /**
   * The Nothing return type means terminateProcess can only end by throwing, never normally.
   */
  override suspend fun invoke(p1: Pid): Nothing {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).terminateProcess(p1)
  }
}
