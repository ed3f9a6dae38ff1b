/*
 * Keeps a typed websocket to one launcher endpoint alive by looping through connect, handle, close
 * and wait. Subclasses supply handleConnection and may hook beforeConnection, finishConnection and
 * handleError. The extension function below wraps a plain block in an anonymous subclass for
 * callers that need no hooks.
 */
package com.intellij.station.core.impl

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.station.comms.common.api.KotlinServiceMetaInfo
import com.intellij.station.comms.common.api.StationServicesClient
import com.intellij.station.comms.common.api.TypedWebsocketClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

/**
 * Keeps a websocket to [metaInfo]'s endpoint of the launcher app open: connects, hands the connection to
 * [handleConnection], and connects again after it ends or fails, until cancelled.
 */
abstract class StationSocketConnectionLoop<Out, In>(
  private val name: String,
  private val metaInfo: KotlinServiceMetaInfo<Out, In>,
  private val endpoint: String = metaInfo.endpoint,
) {
  abstract suspend fun CoroutineScope.handleConnection(ws: TypedWebsocketClient<In, Out>)

  open suspend fun beforeConnection() {}

  open suspend fun finishConnection() {}

  open suspend fun handleError(t: Throwable) {
    logger.debug("$name: connection to $endpoint failed: $t")
  }

  suspend fun connectWithRetries(client: StationServicesClient) {
    while (currentCoroutineContext().isActive) {
      beforeConnection()
      try {
        val ws = client.connect(endpoint, metaInfo)
        try {
          // coroutineScope makes the handler wait for every child it launches, so ws.close runs
          // only after all of them finish.
          coroutineScope { handleConnection(ws) }
        }
        finally {
          // The socket is closed both when the handler returns normally and when it fails.
          ws.close()
        }
      }
      catch (t: Throwable) {
        // Cancellation and other control-flow throwables are rethrown, which ends the loop instead
        // of retrying. Every other failure goes to handleError.
        rethrowControlFlowException(t)
        handleError(t)
      }
      finally {
        // This runs even when connect itself failed, so it pairs with beforeConnection rather than
        // with a successful connection.
        finishConnection()
      }
      // The delay follows a normal end too, so a server that accepts and then closes at once is
      // retried at most once per RETRY_DELAY.
      delay(RETRY_DELAY)
    }
  }

  private companion object {
    val logger = Logger.getInstance(StationSocketConnectionLoop::class.java)
    /**
     * The setting is in milliseconds and is turned into seconds as a Double: 1500 gives 1.5
     * seconds, and an absent setting gives 5 seconds. A non-numeric value makes toLong throw.
     */
    val RETRY_DELAY = System.getProperty("station.retry.delay.ms")?.toLong()?.let { it / 1000.0 }?.seconds ?: 5.seconds
  }
}

/** Keeps a websocket to [endpoint] open with [block] as its handler; see [StationSocketConnectionLoop]. */
suspend fun <Out, In> StationServicesClient.connectWithRetries(
  endpoint: String,
  metaInfo: KotlinServiceMetaInfo<Out, In>,
  block: suspend (TypedWebsocketClient<In, Out>) -> Unit,
) {
  // The endpoint also serves as the loop's name in log messages.
  object : StationSocketConnectionLoop<Out, In>(endpoint, metaInfo, endpoint) {
    override suspend fun CoroutineScope.handleConnection(ws: TypedWebsocketClient<In, Out>) = block(ws)
  }.connectWithRetries(this)
}
