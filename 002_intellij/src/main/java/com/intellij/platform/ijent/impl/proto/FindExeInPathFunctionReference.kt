/*
 * Forwards a FindExeInPathRequest to findExeInPath and returns the Paths it yields.
 */
package com.intellij.platform.ijent.impl.proto

internal class FindExeInPathFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (FindExeInPathRequest) -> Paths {
  override suspend fun invoke(request: FindExeInPathRequest): Paths {
    return base.findExeInPath(request)
  }
}
