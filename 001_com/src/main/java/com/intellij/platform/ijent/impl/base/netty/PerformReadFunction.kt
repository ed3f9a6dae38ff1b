/*
 * Lets any receiver be used as a suspending ByteBuffer-to-Int function that forwards each call to
 * AbstractAsyncNettyChannel.read.
 */
package com.intellij.platform.ijent.impl.base.netty

import java.nio.ByteBuffer
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending AbstractAsyncNettyChannel.read of the given receiver.
internal class PerformReadFunction(
  receiver: Any?,
) : FunctionReferenceImpl(2, receiver, AbstractAsyncNettyChannel::class.java, "read", "read(Ljava/nio/ByteBuffer;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (ByteBuffer) -> Int {
  /**
   * The receiver is cast on every call, so a receiver of the wrong type fails with
   * ClassCastException only when invoked.
   */
  override suspend fun invoke(p1: ByteBuffer): Int =
    (receiver as AbstractAsyncNettyChannel).read(p1)
}
