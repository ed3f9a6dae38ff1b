package com.intellij.platform.ijent.impl.proto

internal class GetRootDirectoriesFunctionReference(private val receiver: Any) :
  suspend (Nothing) -> Paths {
  /**
   * The parameter type is Nothing, so no caller can supply an argument here.
   */
  override suspend fun invoke(p1: Nothing): Paths {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).getRootDirectories(p1)
  }
}
