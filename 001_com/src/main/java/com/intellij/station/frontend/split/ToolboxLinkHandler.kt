/*
 * Keeps a remote-development link session alive between this client and Toolbox. A station
 * websocket loop asks Toolbox for a connection link, while a backend connection loop uses that
 * link in parallel. Both loops hang off one lifetime: backend work runs in a non-supervisor child
 * scope, and the Toolbox socket runs in a separate scope that survives backend cancellation.
 * ToolboxProgressHandler is the shared state. The loops push statuses into it, and its first
 * terminal status cancels both scopes. When the backend cannot connect and the connection is not
 * terminated, a new link is requested.
 */
package com.intellij.station.frontend.split

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.frontend.split.connection.link.LinkFlowType
import com.intellij.platform.frontend.split.link.ConnectionFlowManager
import com.intellij.platform.frontend.split.link.LinkConnectionHandling
import com.intellij.platform.split.connection.PlatformSplitConnectionBundle
import com.intellij.platform.split.connection.comms.state.ConnectionStateKind
import com.intellij.platform.split.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger
import com.intellij.platform.util.coroutines.childScope
import com.intellij.station.comms.common.StationUnknownEndpointException
import com.intellij.station.comms.common.api.StationServicesClient
import com.intellij.station.comms.common.api.TypedWebsocketClient
import com.intellij.station.comms.common.services.remoteDev.ClientRemoteConnectionService
import com.intellij.station.comms.common.services.remoteDev.ClientToToolboxMessage
import com.intellij.station.comms.common.services.remoteDev.ToolboxToClientMessage
import com.intellij.station.core.impl.StationSocketConnectionLoop
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.link.LinkConnectionUtil
import com.jetbrains.thinclient.welcomeScreen.ThinClientWelcomeManager
import io.opentelemetry.api.trace.StatusCode
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ToolboxLinkHandler private constructor(
  val serviceClient: StationServicesClient,
  val link: ToolboxLink,
  val userName: String,
) {
  /**
   * Root lifetime of the handler. Ending it ends the handler span and lifts the suppression of
   * automatic client exit registered in init.
   */
  private val handlerLifetime = LifetimeDefinition()
  private val handlerScope = handlerLifetime.coroutineScope.childScope("ToolboxLinkHandler")

  /**
   * With supervisor = false, a failing child cancels every sibling in this scope, but not the
   * parent handlerScope.
   */
  private val backendConnectionScope = handlerScope.childScope("ToolboxBackendConnectionLoop", supervisor = false) // manages communications between client and backend via Link
  /**
   * A direct child of the lifetime scope rather than of handlerScope, so cancelling the backend
   * scope leaves the Toolbox socket running. Only terminateToolboxConnection cancels it.
   */
  internal val toolboxConnectionScope = handlerLifetime.coroutineScope.childScope("ToolboxConnectionLoop") // Link alive as long as toolboxConnectionScope is alive

  /**
   * With replay = 1, a collector that subscribes after an emission still receives the most recent
   * refresh request.
   */
  internal val linkRefreshRequest: MutableSharedFlow<Unit> = MutableSharedFlow(replay = 1)
  /**
   * With no replay or buffer, an emission is dropped when nobody collects. Otherwise it suspends
   * until the active collectors take it.
   */
  internal val fixProblemRequest = MutableSharedFlow<Pair<ToolboxToClientMessage.ProblemReport, Int>>()

  internal val progressHandler: ToolboxProgressHandler

  /**
   * Built with TbxLinkConnectionHandling, which decides after each backend failure whether to
   * request a new link or close the client.
   */
  internal val linkConnectionLoop = ConnectionFlowManager.instance.createConnectionLoop(userName, TbxLinkConnectionHandling())

  init {
    TelemetryManager.getTracer(STATION_FLOW).spanBuilder("rdct.station.LinkHandler: started").startSpan().end()
    val handlerSpan = TelemetryManager.getTracer(STATION_FLOW).spanBuilder("rdct.station.LinkHandler").startSpan()
    handlerLifetime.onTermination {
      handlerSpan.end()
    }

    ThinClientWelcomeManager.registerRemoteDevSession()
    ThinClientWelcomeManager.suppressAutomaticClientExit(handlerLifetime, "Toolbox Link is alive for $link")

    // Must be assigned before the launches below, because every one of them reads progressHandler.
    progressHandler = ToolboxProgressHandler(handlerLifetime, link)

    // The progress handler travels in the coroutine context, so code inside the tracker loop can
    // reach it; the loop runs on the IO dispatcher.
    backendConnectionScope.launch(ToolboxProgressHandlerElement(progressHandler) + Dispatchers.IO) {
      linkConnectionLoop.runConnectionTrackerLoop(this)
    }
    ToolboxStationConnectionLoop().launchStationLoop()

    handlerScope.launch {
      progressHandler.trackConnectionProgress()
    }
    // Waits for the first non-null terminal status. It then stops the Toolbox side so no reconnect
    // happens, and afterwards cancels the backend loop.
    handlerScope.launch {
      progressHandler.terminalStatus.filterNotNull().first()
      terminateToolboxConnection()
      backendConnectionScope.cancel()
    }
  }

  companion object {
    /**
     * The constructor is private, so every handler is created here, after the start is logged and
     * the link-flow init is recorded.
     */
    fun create(
      serviceClient: StationServicesClient,
      link: ToolboxLink,
      userName: String,
    ): ToolboxLinkHandler {
      logger.info("Starting link connection to $serviceClient with $link")
      CodeWithMeLifecycleLogger.onLinkFlowInit(LinkFlowType.Toolbox.toFusValue())
      return ToolboxLinkHandler(serviceClient, link, userName)
    }
  }

  internal fun terminateToolboxConnection() {
    logger.info("Terminating toolbox connection, there will be no reconnect")
    toolboxConnectionScope.cancel()
  }

  private inner class TbxLinkConnectionHandling() : LinkConnectionHandling {
    /**
     * Failures are checked in order. If another controller took the host, termination is reported
     * without retry. An error other than unable-to-connect closes the client. An unable-to-connect
     * error closes the client if the connection state is already Terminated, and otherwise
     * requests a new link.
     */
    override suspend fun handleConnectionFailure(e: Throwable, isInitialConnection: Boolean) {
      if (LinkConnectionUtil.isOtherControllerLaunched(e)) {
        logger.info("Toolbox Connection Loop. Another client connected to the host. Stop requesting links.")
        progressHandler.onConnectionTerminated(PlatformSplitConnectionBundle.message("notification.connection.rd.other.controller.connected.message"))
        return
      }

      if (!LinkConnectionUtil.isUnableToConnectError(e)) {
        logger.info("Toolbox Connection Loop. Connection is no longer possible (initial connection: $isInitialConnection). Reason: ${e.message}")
        terminate()
        return
      }

      val connectionState = LinkConnectionUtil.getConnectionState()

      if (connectionState is ConnectionStateKind.Terminated) {
        logger.info("Toolbox Connection Loop. Unable to connect. Connection is already terminated.")
        terminate()
        return
      } else {
        logger.info("Toolbox Connection Loop. Unable to connect. Requesting a new link: ${e.message}")
        requestNewLink()
      }
    }

    private fun requestNewLink() {
      // Launched in handlerScope rather than the backend scope, so the request outlives
      // cancellation of the backend loop that reported the failure.
      handlerScope.launch {
        requestLink(this@ToolboxLinkHandler)
      }
    }

    override fun terminate() {
      progressHandler.closeClient()
    }
  }

  internal inner class ToolboxStationConnectionLoop :
    StationSocketConnectionLoop<ClientToToolboxMessage, ToolboxToClientMessage>("Toolbox Link", ClientRemoteConnectionService) {
    fun launchStationLoop() {
      toolboxConnectionScope.launch {
        launchStationLoop(this@ToolboxStationConnectionLoop, this@ToolboxLinkHandler)
      }
    }

    override suspend fun CoroutineScope.handleConnection(
      ws: TypedWebsocketClient<ToolboxToClientMessage, ClientToToolboxMessage>,
    ) {
      // Connected is reported as soon as the socket is up, before the connection request is sent.
      progressHandler.stationConnectionStatus.emit(StationConnectionStatus.Connected)

      logger.info("Requesting link for $link")
      val span = TelemetryManager.getTracer(STATION_FLOW).spanBuilder("rdct.station.LinkHandler.send.hello").startSpan()
      try {
        span.makeCurrent().use {
          ws.send(
            ClientToToolboxMessage.ConnectionRequest(
              pluginId = link.pluginId,
              environmentId = link.environmentId,
              targetIde = link.targetIde,
            )
          )
        }
      }
      catch (e: Throwable) {
        // Control-flow exceptions such as cancellation propagate without marking the span as an
        // error; other failures are marked ERROR and rethrown. The span ends either way.
        rethrowControlFlowException(e)
        span.setStatus(StatusCode.ERROR)
        throw e
      }
      finally {
        span.end()
      }

      // These three coroutines run concurrently over the same socket as children of this
      // connection's scope.
      launch {
        ToolboxConnectionSession(ws, this@ToolboxLinkHandler).run()
      }

      launch {
        superviseFixProblem(this@ToolboxLinkHandler, ws)
      }

      launch {
        superviseLinkRefresh(this@ToolboxLinkHandler, ws)
      }
    }

    override suspend fun beforeConnection() {
      // Clears any status reported by the station on a previous attempt before a new connection
      // starts.
      progressHandler.statusReportedByStation.emit(null)
    }

    override suspend fun finishConnection() {
      logger.debug("Finishing the toolbox connection")
    }

    override suspend fun handleError(t: Throwable) {
      // An unknown endpoint emits an error flagged true and cancels the Toolbox scope, so the loop
      // stops. A refused connection shows that Toolbox is not running and leaves the loop in
      // place. Any other error shows Connecting again.
      super.handleError(t)
      when (t) {
        is StationUnknownEndpointException -> {
          progressHandler.stationConnectionStatus.emit(
            StationConnectionStatus.Error(
              StationFrontendSplitBundle.message("station.progress.unsupported.link.endpoint"),
              true,
            )
          )
          terminateToolboxConnection()
        }

        is ConnectException -> {
          progressHandler.stationConnectionStatus.emit(
            StationConnectionStatus.Error(
              StationFrontendSplitBundle.message("station.progress.toolbox.is.not.running"),
              false,
            )
          )
        }

        else -> {
          progressHandler.stationConnectionStatus.emit(StationConnectionStatus.Connecting)
        }
      }
    }
  }
}
