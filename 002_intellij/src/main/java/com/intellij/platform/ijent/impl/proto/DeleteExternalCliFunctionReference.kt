/*
 * Makes deleteExternalCli callable as a suspend function of the Path that returns that call's
 * response.
 */
package com.intellij.platform.ijent.impl.proto

internal class DeleteExternalCliFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (Path) -> DeleteExternalCliResponse {
  override suspend fun invoke(request: Path): DeleteExternalCliResponse {
    return base.deleteExternalCli(request)
  }
}
