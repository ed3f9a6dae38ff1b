/*
 * Announces this IDE to a station service over a websocket and keeps that service told of its
 * state. Construction launches discovery on the IO dispatcher inside a telemetry span, and a
 * DiscoveryHandler subclass connects through the services client with retries. On each connection
 * it sends one hello with identity, endpoints and app mode, then a status every five seconds until
 * the socket disconnects, and then closes the socket. Callers can watch a connection state flow or
 * suspend until the first attempt is marked done.
 */
package com.intellij.station.core.discovery

import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.ide.productMode.IdeProductMode
import com.intellij.station.comms.common.api.StationServicesClient
import com.intellij.station.comms.common.api.TypedWebsocketClient
import com.intellij.station.comms.common.discovery.DiscoveryMessage
import com.intellij.station.comms.common.discovery.DiscoveryMetaInfo
import com.intellij.station.comms.common.discovery.IdeHello
import com.intellij.station.comms.common.discovery.IdeStatus
import com.intellij.station.comms.common.discovery.IntelliJAppMode
import com.intellij.station.comms.common.discovery.IntellijToolInformation
import com.intellij.station.core.IdeDiagnosticsService
import com.intellij.station.core.IdeServicesHostApplication
import com.intellij.station.core.services.DISCOVERY
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.ide.BuiltInServerManager

/**
 * Discovery starts as soon as an instance is built, and it lives as long as the given coroutine
 * scope.
 */
class DefaultDiscoveryService(
  coroutineScope: CoroutineScope,
  private val connectorProvider: StationServicesClient,
) : DiscoveryService {
  companion object {
    private val logger = Logger.getInstance(DefaultDiscoveryService::class.java)
  }

  /**
   * Sets both the gap between status sends and, doubled, how long each status stays valid.
   */
  private val statusPeriod = 5000.toDuration(DurationUnit.MILLISECONDS)

  /**
   * Only awaited here, so awaitFirstAttempt suspends until something completes this; after that it
   * returns at once.
   */
  private val firstConnectionDoneDeferred = CompletableDeferred<Unit>()

  private var stateFlow = MutableStateFlow<StationConnection?>(null)

  override val connectionState: StateFlow<StationConnection?> = stateFlow

  init {
    coroutineScope.launch(Dispatchers.IO) {
      doDiscovery()
    }
  }

  override suspend fun awaitFirstAttempt() {
    firstConnectionDoneDeferred.await()
  }

  private suspend fun doDiscovery() {
    val componentSpan = TelemetryManager.getSimpleTracer(DISCOVERY).span("rdct.station.discovery")
    withContext(componentSpan) {
      val handler = object : DiscoveryHandler(DiscoveryMetaInfo) {
        override suspend fun handleConnection(ws: TypedWebsocketClient<DiscoveryMessage, DiscoveryMessage>) {
          try {
            // coroutineScope returns only when all three children finish, so the finally block
            // closes the socket after the hello, the watcher and the status loop are all done or
            // cancelled.
            coroutineScope {
              launch {
                ws.send(buildIdeHello())
              }

              launch {
                withContext(TelemetryManager.getSimpleTracer(DISCOVERY).span("rdct.station.discovery.connection")) {
                  // Suspends until the connection flag turns false, so the span covers the
                  // socket's connected lifetime.
                  ws.isConnected().first { !it }
                }
              }

              // Periodically report the IDE status while the socket stays connected
              launch {
                // The flag is checked only at the top of each pass, so a disconnect during the
                // delay is noticed up to five seconds later.
                while (isActive && ws.isConnected().value) {
                  logger.debug("Sending status message to Toolbox")

                  withContext(TelemetryManager.getSimpleTracer(DISCOVERY).span("rdct.station.discovery.send.status")) {
                    ws.send(buildStatus())
                  }

                  delay(statusPeriod)
                }
              }
            }
          }
          finally {
            // NonCancellable lets close suspend and finish even when this coroutine is being
            // cancelled.
            withContext(NonCancellable) {
              ws.close()
            }
          }
        }
      }
      handler.connectWithRetries(connectorProvider)
    }
  }

  private fun buildIdeHello(): IdeHello {
    val appInfo = ApplicationInfo.getInstance()
    val version = appInfo.build
    val pid = ProcessHandle.current().pid()
    val builtinServer = BuiltInServerManager.getInstance()
    // A missing or blank property gets a new random UUID stored back into it, so later hellos from
    // the same process reuse one token.
    val toolboxNotificationId = System.getProperty("toolbox.notification.token").let { existingToken ->
      if (existingToken.isNullOrBlank()) {
        val notificationToken = UUID.randomUUID().toString()
        System.setProperty("toolbox.notification.token", notificationToken)
        notificationToken
      }
      else {
        existingToken
      }
    }

    val hostApplication = IdeServicesHostApplication.instance

    val ide = IdeHello(
      apiVersionCompat = "1",
      ideId = hostApplication.ideId,
      productCode = version.productCode,
      buildNumber = version.asStringWithoutProductCode(),
      processNumber = pid,
      socketPath = "${hostApplication.getBindAddress().path}",
      endpoints = hostApplication.getKnownEndpoints(),
      pluginInformation = IntellijToolInformation(
        port = builtinServer.port,
        notificationToken = toolboxNotificationId,
        home = PathManager.getHomePath(),
        appMode = selectAppMode())
    )
    return ide
  }

  /**
   * The checks run in order and the first true one wins; UNKNOWN is used when no mode matches.
   */
  private fun selectAppMode(): IntelliJAppMode {
    return when {
      IdeProductMode.isMonolith() -> IntelliJAppMode.MONOLITH
      IdeProductMode.isFrontend() -> IntelliJAppMode.FRONTEND
      IdeProductMode.isBackend() -> IntelliJAppMode.BACKEND
      else -> IntelliJAppMode.UNKNOWN
    }
  }

  private fun buildStatus(): IdeStatus {
    // A status stays valid for two send periods
    val validFor = (statusPeriod * 2).inWholeMilliseconds
    // Set to true when diagnostics report the backend as unresponsive.
    val draining = IdeDiagnosticsService.getInstance().isBackendUnresponsive()
    // Sends each open project's name and base path, and an empty list when no project is open.
    val projects = ProjectManager.getInstance().openProjects.map { IdeStatus.Project(it.name, it.basePath) }
    val info = DiscoveryRdInfoProviderExtension.getRemoteDevStatus()
    return IdeStatus(validFor, draining, projects, info)
  }
}
