package com.intellij.docker.view

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.execution.services.ServiceViewManager
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The Docker node of the Services view, opened through the start, against the stand-in engine. */
@Timeout(60)
class DockerServicesViewTest {
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var project: Project
  private lateinit var server: RemoteServer<DockerCloudConfiguration>

  @BeforeEach
  fun start(@TempDir folder: Path) {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    project = application.openProject(folder)
    server = RemoteServersManager.getInstance().createServer(DockerCloudType.getInstance(), "Stand-in").apply {
      configuration.customConfiguratorId = "DockerTcpConnectionConfigurator"
      configuration.apiUrl = engine.url
    }
    RemoteServersManager.getInstance().addServer(server)
  }

  @AfterEach
  fun stop() {
    application.dispose()
    engine.close()
  }

  private fun docker(vararg args: String) {
    val process = ProcessBuilder(listOf("docker") + args).redirectErrorStream(true).apply { environment()["DOCKER_HOST"] = engine.url }.start()
    val output = process.inputStream.bufferedReader().readText()
    assertTrue(process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0, output)
  }

  private fun view() = ServiceViewManager.getInstance(project)

  private fun shows(vararg path: String) = assertTrue(Launcher.services(project, path.toList(), timeoutMillis = 20_000), view().render())

  @Test
  fun `a connection opened in the Services view shows its containers, images, networks and volumes`() {
    docker("pull", "alpine")
    docker("create", "--name", "web", "alpine", "sleep", "30")
    docker("volume", "create", "data")
    shows("Docker", "Stand-in")
    shows("Docker", "Stand-in", "Containers", "web")
    shows("Docker", "Stand-in", "Images", "alpine:latest")
    shows("Docker", "Stand-in", "Networks", "bridge")
    shows("Docker", "Stand-in", "Volumes", "data")
  }
}
