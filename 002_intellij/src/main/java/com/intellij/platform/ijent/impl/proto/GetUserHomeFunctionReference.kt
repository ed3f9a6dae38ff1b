package com.intellij.platform.ijent.impl.proto

import com.intellij.platform.ijent.impl.proto.Nothing

/**
 * Nothing here is the imported proto message used as an empty request, not Kotlin's bottom type.
 */
internal class GetUserHomeFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (Nothing) -> Path {
  override suspend fun invoke(request: Nothing): Path {
    return base.getUserHome(request)
  }
}
