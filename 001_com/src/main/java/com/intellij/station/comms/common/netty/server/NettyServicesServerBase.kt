/*
 * Runs a local-socket services server on a three-thread Netty NIO event loop, removing any
 * leftover socket file before starting. Three coroutines in the given scope cooperate: one shuts
 * the event loop down when the scope is cancelled. Another restarts `monitorServerAttempt` on
 * every emission to `serverAttemptFlow`, cancelling the previous attempt. The third, while
 * `runningStateFlow` is true, touches the socket file every minute and emits a new attempt if the
 * file has vanished.
 */
package com.intellij.station.comms.common.netty.server

import com.intellij.station.comms.common.ServicesServerHostApplication
import com.intellij.station.comms.common.netty.util.NettyThreadFactory
import io.netty.channel.ChannelHandler
import io.netty.channel.MultiThreadIoEventLoopGroup
import io.netty.channel.nio.NioIoHandler
import io.netty.util.AttributeKey
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.channels.spi.SelectorProvider
import java.nio.file.AccessDeniedException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.jetbrains.annotations.VisibleForTesting
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NettyServicesServerBase(
  internal val scope: CoroutineScope,
  internal val hostApplication: ServicesServerHostApplication
) {
  internal val runningStateFlow = MutableStateFlow(false)
  /**
   * A replay of one plus the initial `tryEmit` means the collector started in `init` begins the
   * first attempt at once, without anyone emitting.
   */
  internal val serverAttemptFlow = MutableSharedFlow<Unit>(replay = 1).apply {
    tryEmit(Unit)
  }
  val isRunning: StateFlow<Boolean> = runningStateFlow

  internal val eventLoop = MultiThreadIoEventLoopGroup(3, NettyThreadFactory(
    "Netty Station Server", serversCounter), NioIoHandler.newFactory(SelectorProvider.provider()))

  init {
    val endpoint = hostApplication.bindAddress
    val linkAddress = hostApplication.additionalLinkAddress
    // делаем сокет только для нашего пользователя/рута.
    val permissions = PosixFilePermissions.fromString("rwx------")

    logger.info("Starting services server on ${endpoint.path}")
    deleteSocketFileSafe(endpoint.path)

    // Suspends until the scope is cancelled, then waits up to two seconds with no quiet period for
    // the event loop to stop.
    scope.launch {
      try {
        awaitCancellation()
      } finally {
        eventLoop.shutdownGracefully(0, 2, TimeUnit.SECONDS).await()
      }
    }

    scope.launch {
      serverAttemptFlow.collectLatest {
        monitorServerAttempt(this@NettyServicesServerBase, endpoint, permissions, linkAddress)
      }
    }

    scope.launch {
      // `collectLatest` cancels the watchdog loop as soon as the state turns false.
      runningStateFlow.collectLatest { running ->
        if (!running) return@collectLatest

        // The flag alternates, so each pass first waits one minute and then checks the file once.
        // For example, a file deleted at 0:30 is detected at 1:00.
        var failed = false

        while (true) {
          if (failed) {
            try {
              bumpModificationTime(endpoint.path)
            }
            catch (e: IOException) {
              // Only a missing file triggers a restart. Other IO errors are logged, and checks
              // continue.
              when (e) {
                is NoSuchFileException, is FileNotFoundException -> {
                  logger.warn("Station server socket file at ${endpoint.path} not found, will restart server")
                  serverAttemptFlow.emit(Unit)
                }
                else -> logger.error("Unexpected IO error watching station server socket file at ${endpoint.path}", e)
              }
            }

            failed = false
            continue
          }

          delay(1.minutes)
          failed = true
        }
      }
    }
  }

  /**
   * Only access denial is swallowed; any other IOException reaches the caller.
   */
  internal fun deleteSocketFileSafe(path: Path) {
    try {
      Files.deleteIfExists(path)
    } catch (e: AccessDeniedException) {
      logger.info("Got access denied exception while deleting socket file $path, ignoring")
    }
  }

  companion object {
    /**
     * 10,485,760 bytes, which is 10 MiB.
     */
    internal const val MAX_CONTENT_LENGTH_BYTES = 1024 * 10240

    internal val logger: Logger = LoggerFactory.getLogger(Companion::class.java)
    val DEFAULT_HANDLER = AttributeKey.valueOf<ChannelHandler>("default.channel.handler")
    /**
     * Shared by every instance of this class.
     */
    private val serversCounter = AtomicInteger()

    @VisibleForTesting
    fun bumpModificationTime(path: Path) {
      // `setLastModified` reports a missing file only by returning false, so existence is checked
      // afterwards to turn that into an exception.
      path.toFile().setLastModified(System.currentTimeMillis())

      if (!Files.exists(path))
        throw NoSuchFileException(path.toString())
    }
  }
}
