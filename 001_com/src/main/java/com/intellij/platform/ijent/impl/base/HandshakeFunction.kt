package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.IjentInfoResponse
import com.intellij.platform.ijent.spi.IjentSessionMediator

import io.grpc.ManagedChannel

import java.util.concurrent.atomic.AtomicReference

/**
 * Suspend function reference to [handshake] bound to everything except the channel.
 */
internal class HandshakeFunction(
  private val mediator: IjentSessionMediator,
  private val channelBuilder: ChannelBuilderResult,
  private val sessionConstructor: (
    remoteInfo: IjentInfoResponse,
    remotePid: String,
    ijentStub: IjentGrpcCoroutineStub,
    specialRequestProcessor: IjentSpecialRequestProcessor,
    healthInterceptor: GrpcIjentHealthCheckInterceptor,
    reconnectingInterceptor: GrpcIjentReconnectingInterceptor,
  ) -> IjentSession,
  private val parentPidToWatch: Long?,
  private val remotePid: AtomicReference<Long>,
) {
  /// Performs the handshake over [channel] and builds the session with [sessionConstructor].
  suspend operator fun invoke(channel: ManagedChannel): IjentSession = handshake(mediator, channelBuilder, sessionConstructor, parentPidToWatch, remotePid, channel)
}
