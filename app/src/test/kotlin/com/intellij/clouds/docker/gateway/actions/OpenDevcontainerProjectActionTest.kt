/*
 * Builds a dev container directly through DevcontainerBuildingFacade on a StandInDockerEngine,
 * stops it, and then reopens it from a project's Services view. The test expands the connection,
 * waits for the container's node and invokes Docker.RemoteServers.OpenDevcontainer on it. It
 * passes when DeployFlowUtil records a request whose DevcontainerDeployContext holds that
 * container's id and the engine reports the container running. The engine, application and agent
 * are created in that order and released in reverse order in finally.
 */
package com.intellij.clouds.docker.gateway.actions

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.devcontainers.DevcontainerBuildingFacade
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromLocalDataWithMountSources
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.execution.services.ServiceViewManager
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.connectedAgent
import com.intellij.host.docker.docker
import com.intellij.host.waitFor
import com.jetbrains.gateway.ssh.DeployFlowUtil
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** A dev container's node in the Services view, opened with its action through the start, on the stand-in engine. */
@Timeout(90)
class OpenDevcontainerProjectActionTest {
  @Test
  fun `a stopped dev container opened from its node is started and its context handed to the open strategy`(@TempDir sources: Path, @TempDir folder: Path) {
    val engine = StandInDockerEngine().start()
    val application = Launcher.load()
    val agent = engine.connectedAgent()
    try {
      // Inside try, so a failure here still releases the agent, the application and the engine.
      engine.addServer()
      val model = sources.resolve(".devcontainer").createDirectories().resolve("devcontainer.json")
      model.writeText("""{ "name": "Opened", "image": "alpine:3.20" }""")
      // Builds from the local devcontainer.json and its sources folder, with /workspaces passed as
      // the workspace root.
      val strategy = BuildDevcontainerFromLocalDataWithMountSources(agent, DevcontainerBuildStrategy.LocalBuildData(model, sources, true), "/workspaces")
      // The identity mapper passes host paths to the agent unchanged; the container id is kept for
      // the checks below.
      val id = runBlocking { DevcontainerBuildingFacade.buildDevcontainer(agent, strategy, DockerAgentPathMapper { it }) }.containerId
      // Stopped so the test can show that the action starts it again.
      engine.docker("stop", id)
      val project = application.openProject(folder)
      // Opening the connection's node connects it.
      assertTrue(Launcher.services(project, listOf("Docker", "Stand-in")))
      // The stand-in engine names the container after the connection.
      val node = listOf("Docker", "Stand-in", "Dev Containers", "stand_in_1")
      // Waits up to 30 seconds for the container's node; the rendered tree becomes the failure
      // message.
      assertTrue(Launcher.services(project, node, timeoutMillis = 30_000), ServiceViewManager.getInstance(project).render())
      // The same node path, this time with the action id to invoke on that node.
      assertTrue(Launcher.services(project, node, "Docker.RemoteServers.OpenDevcontainer"))
      // The wait ends once a recorded deploy request carries this container's id.
      waitFor("the open strategy is asked to connect", 30_000) { DeployFlowUtil.requests.any { (it.context as? DevcontainerDeployContext)?.devcontainer?.containerId == id } }
      // Checked after the request arrives, so the container was already running when it was handed
      // over.
      assertEquals("true", engine.docker("inspect", "--format", "{{.State.Running}}", id))
    }
    finally {
      agent.disconnect()
      application.dispose()
      engine.close()
    }
  }
}
