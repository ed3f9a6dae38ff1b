/*
 * Builds a dev container while a deferred node stands for it in the Docker Services view, then
 * hands the built container on through a CompletableDeferred. build creates that deferred and
 * calls runUnderDeferredRuntime, which opens the server connection, names the node and, in a
 * coroutine, runs the container producer through runDeferredRuntimeContainer. On success the
 * container's runtime goes to createConnectionNotificationIfNeededOrConnect, which completes the
 * deferred at once or once the user picks a notification action. Connection and build failures
 * both complete the deferred exceptionally through onError.
 */
package com.intellij.clouds.docker.gateway.deploy

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.DevcontainersAdvancedSettings
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.build.createDevcontainer
import com.intellij.clouds.docker.gateway.build.createDevcontainerAndFinalizeGatewayContextPreparation
import com.intellij.clouds.docker.gateway.effectiveConfig
import com.intellij.clouds.docker.gateway.isGatewayMode
import com.intellij.clouds.docker.gateway.isNativeMode
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.connection.getSshId
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.splitApi.BackendDockerUpdatesTracker
import com.intellij.docker.ui.utils.dockerErrorNotification
import com.intellij.docker.ui.utils.expand
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

/**
 * Either runs doConnect at once or defers it to a notification's actions, so that a long build
 * does not open a connection the user is no longer waiting for.
 */
private fun createConnectionNotificationIfNeededOrConnect(
  project: Project,
  title: @Nls String,
  totalBuildTime: Duration,
  openProjectsNatively: Boolean,
  doConnect: suspend () -> Unit,
) {
  // The notification is used only outside native mode, with the setting on, and when the build
  // took over ten seconds. For example, a 12-second build notifies, but an 8-second one connects
  // directly.
  if (!openProjectsNatively && DevcontainersAdvancedSettings.showConnectionNotificationOnTimeout && totalBuildTime > 10.toDuration(DurationUnit.SECONDS)) {
    val notification = NotificationGroupManager.getInstance().getNotificationGroup("Devcontainers").createNotification(
      title, DockerGatewayBundle.message("Devcontainer.build.notification.message"), NotificationType.INFORMATION)

    // Both notification actions share this runnable. The notification expires only after doConnect
    // returns.
    val connect = Runnable {
      DockerMainCoroutineScopeHolder.getInstance().launch {
        doConnect()
        notification.expire()
      }
    }

    notification.addActions(
      listOf(
        NotificationAction.createSimple(DockerGatewayBundle.message("Devcontainer.build.notification.action.connect.text"), connect),
        NotificationAction.createSimple(DockerGatewayBundle.message("Devcontainer.build.notification.action.connect.automatically")) {
          // set the value as default for next time
          DevcontainersAdvancedSettings.showConnectionNotificationOnTimeout = false
          // Because the setting is now false, the condition above skips the notification for later
          // builds.
          connect.run()
        }
      )
    ).notify(project)
  } else {
    DockerMainCoroutineScopeHolder.getInstance().launch {
      doConnect()
    }
  }
}


/**
 * onError receives both a failure to get the server connection and a failure of the build under
 * the deferred runtime.
 */
internal fun runUnderDeferredRuntime(
  project: Project,
  context: DevcontainerDeployContext,
  onContainerCreated: (DockerApplicationRuntime) -> Unit = {},
  onError: (Throwable) -> Unit = {},
  containerProducer: suspend (DockerDeferredRuntime<DockerApplicationRuntime>, String) -> DockerAgentContainer,
) {
  val serverConfig = context.effectiveConfig
  // Retries are offered only when the effective config resolves to an SSH id.
  val supportsRetries: Boolean = serverConfig.getSshId() != null

  // Disconnecting is enabled only for builds that come from git data.
  val isDisconnectEnabled: Boolean = context.gitData != null

  BackendDockerUpdatesTracker.getInstance(project)
  DockerServerRuntimesManager.getInstance(project).getOrCreateConnection(serverConfig).thenAccept { serverConn: DockerServerRuntime? ->
    expand(serverConn!!)

    val runtimesManager = serverConn.runtimesManager
    // Local sources take precedence, then remote sources. Otherwise the git URL is used, so a
    // context with none of the three fails the `!!` here.
    val presentableName = when {
      context.buildFromLocalSources != null -> context.buildFromLocalSources!!.modelFile.toString()
      context.buildFromRemoteSources != null -> context.buildFromRemoteSources!!.remoteModelPath
      else -> context.gitData!!.url
    }
    val title = DockerGatewayBundle.message("Devcontainer.build.progress.title", presentableName)

    // The thenAccept callback cannot suspend, so the deferred-runtime work is launched in the main
    // Docker coroutine scope.
    DockerMainCoroutineScopeHolder.getInstance().launch {
      runDeferredRuntimeContainer(runtimesManager, project, title,
                                  { self: DockerDeferredRuntime<DockerApplicationRuntime> ->
                                    // the producer runs in the deferred runtime's pipe context
                                    withContext(self.pipe) {
                                      containerProducer(self, title)
                                    }
                                  },
                                  supportsRetries, isDisconnectEnabled,
                                  onContainerCreated, onError)
    }
  }.exceptionally { error: Throwable ->
    dockerErrorNotification(error, project)
    onError(error)
    // Returning null completes the Void stage normally once the error is reported.
    null
  }
}

/**
 * Builds a dev container under a deferred node of the Docker Services view while the build runs, which the container's
 * node replaces once it is built.
 */
internal object DevcontainerInServiceViewBuilder {
  /** [containerPromise] completes with the built container once it is to be connected to, or fails as the build failed. */
  class InServiceView(val containerPromise: CompletableDeferred<DockerAgentContainer>)

  /**
   * Returns immediately with a pending promise; the build and connection continue asynchronously.
   */
  fun build(project: Project, context: DevcontainerDeployContext): InServiceView {
    val inServiceView = InServiceView(CompletableDeferred())
    val buildStart = TimeSource.Monotonic.markNow()
    /**
     * The producer assigns this before it returns a container, so onContainerCreated, which needs
     * that container, sees the real title.
     */
    var buildTitle = ""
    runUnderDeferredRuntime(
      project, context,
      onContainerCreated = { runtime ->
        createConnectionNotificationIfNeededOrConnect(project, buildTitle, buildStart.elapsedNow(), context.isNativeMode()) {
          inServiceView.containerPromise.complete(runtime.agentContainer)
        }
      },
      onError = { inServiceView.containerPromise.completeExceptionally(it) },
    ) { self, title ->
      buildTitle = title
      // The agent comes from the deferred runtime's context, not from the deploy context.
      val agent = self.context.agent
      // Gateway mode needs its gateway context preparation finalized along with the creation.
      if (context.isGatewayMode()) context.createDevcontainerAndFinalizeGatewayContextPreparation(agent, project)
      else context.createDevcontainer(agent, project)
      // The create calls leave the container on the context. If none is there, the `!!` throws
      // inside the producer and the promise fails through onError.
      context.devcontainer!!.agentContainer
    }
    return inServiceView
  }
}

/** Runs [containerProducer] under a deferred node named [title] of [runtimesManager]'s server and hands on the container's runtime or the error. */
internal suspend fun runDeferredRuntimeContainer(
  runtimesManager: DockerRuntimesManager,
  project: Project,
  title: @Nls String,
  containerProducer: suspend (DockerDeferredRuntime<DockerApplicationRuntime>) -> DockerAgentContainer,
  supportsRetries: Boolean,
  isDisconnectEnabled: Boolean,
  onContainerCreated: (DockerApplicationRuntime) -> Unit,
  onError: (Throwable) -> Unit,
) {
  // A failure of createDeferredRuntime or of awaiting its result is routed to onError; otherwise
  // the container's runtime goes to onContainerCreated.
  safeCatching { runtimesManager.createDeferredRuntime(project, title, containerProducer).await() }
    .onSuccess(onContainerCreated)
    .onFailure(onError)
}
