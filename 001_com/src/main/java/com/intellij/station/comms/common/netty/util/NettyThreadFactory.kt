/*
 * Supplies a thread factory for Netty event loops and lets coroutines suspend on Netty futures.
 * Each factory takes its server number from the shared counter once and numbers its own threads
 * from 1.
 */
package com.intellij.station.comms.common.netty.util

import io.netty.util.concurrent.Future
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Daemon threads named `<name> <server number>-<thread number>`. */
class NettyThreadFactory(private val name: String, counter: AtomicInteger) : ThreadFactory {
  /**
   * For example, a second factory built on the same counter gets 2, so its threads are named
   * "<name> 2-1", "<name> 2-2" and so on.
   */
  private val serverNumber = counter.incrementAndGet()
  private val threadCounter = AtomicInteger()

  override fun newThread(r: Runnable): Thread =
    Thread(r, "$name $serverNumber-${threadCounter.incrementAndGet()}").apply { isDaemon = true }
}

/** Suspends until the netty future completes; its failure is thrown. */
suspend fun <T> Future<T>.awaitDone(): T = suspendCancellableCoroutine { continuation ->
  addListener { if (isSuccess) continuation.resume(now) else continuation.resumeWithException(cause()) }
}
