package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class ListenOnUnixSocketFunctionReference(private val receiver: Any) :
  (Flow<ListenOnUnixSocketIn>) -> Flow<ListenOnUnixSocketOut> {
  /**
   * Not suspending: the receiver is cast and listenOnUnixSocket called at once, before either flow
   * is collected.
   */
  override fun invoke(p1: Flow<ListenOnUnixSocketIn>): Flow<ListenOnUnixSocketOut> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).listenOnUnixSocket(p1)
  }
}
