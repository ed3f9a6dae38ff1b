/*
 * Lets attachToExternalCli be called as a plain function: the outgoing message flow goes in, and
 * the flow it returns comes back as it is.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class AttachToExternalCliFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : (Flow<MessageToExternalCli>) -> Flow<MessageFromExternalCli> {
  override fun invoke(request: Flow<MessageToExternalCli>): Flow<MessageFromExternalCli> {
    return base.attachToExternalCli(request)
  }
}
