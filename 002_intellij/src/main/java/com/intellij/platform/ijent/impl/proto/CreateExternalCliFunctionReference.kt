/*
 * Lets createExternalCli be called as a plain function: a request goes in, and the response flow
 * that call returns comes back.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class CreateExternalCliFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : (CreateExternalCliRequest) -> Flow<CreateExternalCliResponse> {
  override fun invoke(request: CreateExternalCliRequest): Flow<CreateExternalCliResponse> {
    return base.createExternalCli(request)
  }
}
