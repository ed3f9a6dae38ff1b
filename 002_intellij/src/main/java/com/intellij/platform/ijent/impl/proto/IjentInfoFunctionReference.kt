package com.intellij.platform.ijent.impl.proto

internal class IjentInfoFunctionReference(private val receiver: Any) :
  suspend (Nothing) -> IjentInfoResponse {
  /**
   * The parameter type is Nothing, so no caller can supply an argument here.
   */
  override suspend fun invoke(p1: Nothing): IjentInfoResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).ijentInfo(p1)
  }
}
