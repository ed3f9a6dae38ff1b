/*
 * Runs docker-compose up with DOCKER_HOST set to the engine, registers a TCP server with the
 * compose executable, and waits for the server's runtimes manager. Actions are run on the compose
 * project's nodes, and the service status is polled through the manager. The test covers stop and
 * start, each refused where it does not apply, scaling through a headless input answer, deletion
 * through a YES answer, a failure reported as a notification, and a restart whose completion is
 * awaited before down. The engine and the headless answers are cleaned up in down.
 */
package com.intellij.docker.action.compose

import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.ComposeServiceStatus
import com.intellij.docker.utils.createDefaultDockerServer
import com.intellij.host.Launcher
import com.intellij.host.OpenProjectTestBase
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.docker
import com.intellij.host.waitFor
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.ui.Messages
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** The compose project and service actions of the Services view, through the start, on a project of the stand-in engine. */
@Timeout(120)
class ComposeActionsTest : OpenProjectTestBase("compose-actions") {
  private val engine = StandInDockerEngine().start()
  private lateinit var manager: DockerRuntimesManager
  /**
   * The compose project name is derived from the folder's name, the same way the node under the
   * server is named.
   */
  private val composeProject get() = ComposeApplicationRuntime.computeErasedProjectName(folder.fileName.toString())

  /**
   * Null when the manager does not know the service.
   */
  private fun status(service: String) = manager.findComposeService(composeProject, service)?.serviceStatus

  /**
   * False when the node is missing or the action does not apply to it.
   */
  private fun act(actionId: String, vararg path: String) = Launcher.services(project, listOf("Docker", "stand-in", composeProject) + path, actionId)

  @AfterAll
  fun down() {
    Messages.headlessYesNoAnswer = Messages.NO
    Messages.headlessInputAnswer = null
    engine.close()
  }

  @Test
  fun `a service is stopped, started, scaled and deleted, each where it applies, a failure is told, the project restarts and goes down`() {
    Files.writeString(folder.resolve("docker-compose.yml"), "services:\n  web:\n    image: alpine\n    command: sleep 600\n  worker:\n    image: alpine\n    command: sleep 600\n")
    // stderr is merged into stdout, and the output is shown if up fails or takes more than 60 s.
    val compose = ProcessBuilder("docker-compose", "up", "-d").directory(folder.toFile()).redirectErrorStream(true)
      .apply { environment()["DOCKER_HOST"] = engine.url }.start()
    check(compose.waitFor(60, TimeUnit.SECONDS) && compose.exitValue() == 0) { compose.inputStream.readAllBytes().decodeToString() }
    // Connects over TCP to the engine's URL and uses the compose executable at the given path.
    val server = createDefaultDockerServer("stand-in").apply {
      configuration.customConfiguratorId = "DockerTcpConnectionConfigurator"
      configuration.apiUrl = engine.url
      configuration.dockerComposeExePath = "/usr/bin/docker-compose"
    }
    RemoteServersManager.getInstance().addServer(server)
    // Waits up to 30 s for the connection; the manager must be present for the polling below.
    manager = DockerServerRuntimesManager.getInstance(project).getOrCreateConnection(server).get(30, TimeUnit.SECONDS).runtimesManagerOrNull!!
    assertTrue(Launcher.services(project, listOf("Docker", "stand-in", composeProject, "web")))

    // Starting a service that is already up is refused, and so is stopping a stopped one at 468.
    assertFalse(act("Docker.RemoteServers.ComposeStart", "web"))
    assertTrue(act("Docker.RemoteServers.ComposeStop", "web"))
    waitFor("web stopped") { status("web") == ComposeServiceStatus.STOPPED }
    assertFalse(act("Docker.RemoteServers.ComposeStop", "web"))
    assertTrue(act("Docker.RemoteServers.ComposeStart", "web"))
    waitFor("web up") { status("web") == ComposeServiceStatus.UP }

    // The headless input answer is the container count typed into the scale prompt.
    Messages.headlessInputAnswer = "2"
    assertTrue(act("Docker.RemoteServers.ComposeScale", "web"))
    waitFor("two web containers") { manager.findComposeService(composeProject, "web")?.countOfContainers == 2 }
    Messages.headlessYesNoAnswer = Messages.YES
    assertTrue(act("Docker.RemoteServers.ComposeDeleteService", "worker"))
    // Also met when the status becomes null after the service is gone.
    waitFor("worker deleted") { status("worker") != ComposeServiceStatus.UP }

    // Compose refuses to act without its file: the failure is a notification.
    Files.move(folder.resolve("docker-compose.yml"), folder.resolve("moved.yml"))
    // Cleared so that only this stop's failure can satisfy the wait; the action itself still runs
    // and reports true.
    NotificationGroupManager.shown.clear()
    assertTrue(act("Docker.RemoteServers.ComposeStop", "web"))
    waitFor("the failure told") { NotificationGroupManager.shown.any { it.title == "Docker Compose" && it.type == NotificationType.ERROR } }
    Files.move(folder.resolve("moved.yml"), folder.resolve("docker-compose.yml"))

    // Down waits for the restart: run together, the two race on the same containers.
    val startTimes = { engine.docker("ps", "-q").lines().map { engine.docker("inspect", "-f", "{{.State.StartedAt}}", it) } }
    val before = startTimes()
    assertTrue(act("Docker.RemoteServers.ComposeRestartServices"))
    // The restart counts as done once the count is unchanged and none of the start times match the
    // earlier ones.
    waitFor("the project restarted") { startTimes().let { now -> now.size == before.size && now.none { it in before } } }
    assertTrue(act("Docker.RemoteServers.ComposeAllDown"))
    // Done either when the project is gone from the manager or when web is no longer up.
    waitFor("the project down") { manager.findComposeProject(composeProject) == null || status("web") != ComposeServiceStatus.UP }
  }
}
