/*
 * Makes getEnvVariables of the service base callable as a suspend function that returns that
 * call's response.
 */
package com.intellij.platform.ijent.impl.proto

internal class GetEnvVariablesFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (GetEnvVariablesRequest) -> GetEnvVariablesResponse {
  override suspend fun invoke(request: GetEnvVariablesRequest): GetEnvVariablesResponse {
    return base.getEnvVariables(request)
  }
}
