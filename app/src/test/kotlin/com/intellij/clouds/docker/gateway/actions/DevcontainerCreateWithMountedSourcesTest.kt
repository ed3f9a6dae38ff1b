/*
 * Performs the Devcontainer.CreateWithMountedSources action on a devcontainer.json written into a
 * temp folder. The engine is a StandInDockerEngine registered as a Docker server. Each test gets a
 * fresh engine and application in start, with devcontainers.native.mode set to true, and stop
 * undoes all three. create writes the file, performs the action and returns the first open
 * project. shows checks that project's Services view tree by node path.
 */
package com.intellij.clouds.docker.gateway.actions

import com.intellij.execution.services.ServiceViewManager
import com.intellij.host.HostApplication
import com.intellij.host.HostProject
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.openapi.project.ProjectManager
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The mounted-sources group on a devcontainer.json, performed through the start: the build under a deferred node of the Services view. */
@Timeout(120)
class DevcontainerCreateWithMountedSourcesTest {
  @TempDir
  lateinit var folder: Path
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication

  @BeforeEach
  fun start() {
    // Set before the application loads and cleared in stop, so it holds for exactly one test.
    System.setProperty("devcontainers.native.mode", "true")
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    engine.addServer()
  }

  @AfterEach
  fun stop() {
    System.clearProperty("devcontainers.native.mode")
    // The application is disposed before the engine it talks to is closed.
    application.dispose()
    engine.close()
  }

  private fun create(json: String): HostProject {
    folder.resolve(".devcontainer").createDirectories().resolve("devcontainer.json").writeText(json)
    assertTrue(Launcher.perform(application, folder, "Devcontainer.CreateWithMountedSources", Path.of(".devcontainer/devcontainer.json")))
    // Right after the action, the first open project is taken as the one for the temp folder.
    return ProjectManager.getInstance().openProjects.first() as HostProject
  }

  private fun shows(project: HostProject, vararg path: String) =
    assertTrue(Launcher.services(project, path.toList(), timeoutMillis = 60_000), ServiceViewManager.getInstance(project).render())

  @Test
  fun `the dev container is built with its sources mounted, its node replaces the build's, and its workspace opens as a project`() {
    val java = Path.of(System.getProperty("java.home"), "bin")
    // The container's PATH starts with the running JDK's bin folder, followed by the system
    // folders.
    val project = create("""{ "image": "alpine:3.20", "containerEnv": { "PATH": "$java:/usr/bin:/bin" } }""")
    // The start has waited for the build and the opening of the workspace.
    val opened = ProjectManager.getInstance().openProjects.single { it !== project } as HostProject
    // The build's node must be gone once the container's node replaces it.
    assertFalse("Building" in ServiceViewManager.getInstance(project).render())
    // The stand-in engine names the container after the connection.
    shows(project, "Docker", "Stand-in", "Dev Containers", "stand_in_1")
    assertTrue(opened.folder.toString().matches(Regex("/docker-devcontainer/Stand-in/\\w+/.+/${folder.fileName}")), opened.folder.toString())
  }

  @Test
  fun `a failed build stays in the Services view under its deferred node, and a file that is not a devcontainer json offers nothing`() {
    // An image that does not exist makes the build fail.
    val project = create("""{ "image": "No-Such-Image:0" }""")
    // The failed build's node stays, titled with the absolute path of the devcontainer.json.
    shows(project, "Docker", "Stand-in", "Building dev container ${folder.resolve(".devcontainer/devcontainer.json")}")
    folder.resolve("other.json").writeText("{}")
    // For other.json, which lies outside .devcontainer, perform returns false.
    assertFalse(Launcher.perform(application, folder, "Devcontainer.CreateWithMountedSources", Path.of("other.json")))
  }
}
