/*
 * Shows one console that streams the logs of every container belonging to a compose application's
 * services. A message-bus subscription marks the tab stale when a container event from the same
 * runtimes manager concerns one of those containers. On refresh, a stale tab with containers
 * builds a new console and attaches it. It then opens one log pipe per container and prints each
 * line with the container name as a prefix.
 */
package com.intellij.docker.view.details.compose

import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.pipe.DockerLogPipe
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerConsoleHolder
import com.intellij.docker.view.details.DockerLoggingHandlerTab
import com.intellij.docker.view.details.DockerPipeOwner
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.util.messages.MessageBusConnection
import kotlin.math.max

internal class DockerComposeProjectDashboardTab(
  tabManager: DockerTabManager,
  runtime: ComposeApplicationRuntime,
) : DockerLoggingHandlerTab<ComposeApplicationRuntime>(tabManager, runtime, DockerAbstractDashboardTab.TITLE, false) {
  /**
   * connect(this) ties the subscription to this tab's lifetime.
   */
  private val myBusConnection: MessageBusConnection = runtime.project.messageBus.connect(this)

  @Volatile
  private var myShouldUpdate = false

  init {
    // Starts stale so the first refresh loads the logs.
    myShouldUpdate = true
    myBusConnection.subscribe(DockerServerRuntime.EVENTS_TOPIC, DockerServerRuntime.DockerServerListener { docker, event ->
      if (docker.runtimesManagerOrNull === runtime.context.runtimesManager
          && event is DockerEvent.Container
          && runtime.serviceRuntimes.asSequence()
            .flatMap { it.containers }
            .map { it.id }
            .contains(event.elementId)
      ) {
        myShouldUpdate = true
      }
    })
  }

  override fun onRefreshTab(selected: Boolean) {
    val containers = runtime.serviceRuntimes.flatMap { it.containers }
    if (myShouldUpdate && !containers.isEmpty()) {
      // Cleared before loading, so events that arrive during setup trigger another reload; with no
      // containers the flag stays set and a later refresh retries.
      myShouldUpdate = false
      // spread a total line budget across containers, within per-container bounds
      val tail = max(20000 / containers.size, 500)
        .coerceAtMost(5000)

      val consoleHolder = DockerConsoleHolder.Default(title.get(), project)
      consoleHolder.addFilter(ComposeLogFilter(this))

      // When attaching fails, no pipes are opened and the flag stays cleared until the next
      // matching event.
      if (!attachLoggingHandler(consoleHolder)) return

      containers.forEach { container ->
        DockerPipeOwner.openAsync(consoleHolder) {
          container.showLog(false, tail)
        }.thenAccept {
          // The container name prefix tells apart lines from different containers sharing this
          // console.
          val pipe = it as DockerLogPipe
          pipe.subscribe { message ->
            // TODO maybe we can show different console for each container?
            consoleHolder.print("${container.presentableName}: $message")
          }
        }
      }
    }
  }
}
