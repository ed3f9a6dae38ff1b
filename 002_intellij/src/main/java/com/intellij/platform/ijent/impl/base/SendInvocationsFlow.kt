/*
 * Adapts a flow of raw CreateExternalCliResponse messages into a flow of attached external CLI
 * process handles. Each collect wraps the downstream collector in a SendInvocationsCollector and
 * collects the source flow through it, so the conversion runs lazily, once per collection.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SendInvocationsFlow(
  private val flow: Flow<CreateExternalCliResponse>,
  private val scope: CoroutineScope,
  private val stub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  private val descriptor: EelDescriptor,
) : Flow<GrpcIjentExecApiDelegate.GrpcIjentExternalCliProcess> {
  override suspend fun collect(collector: FlowCollector<GrpcIjentExecApiDelegate.GrpcIjentExternalCliProcess>) {
    val rawCall = SendInvocationsCollector<CreateExternalCliResponse>(collector, scope, stub, descriptor)
    flow.collect(rawCall)
  }
}
