/*
 * Opens a folder of a running devcontainer as a project from the container's node in the Services
 * view, then checks that the project's files are read through the agent and that the port declared
 * in the container's devcontainer label is forwarded. Each test starts a StandInDockerEngine,
 * loads the application and registers the engine as a server, in that order; `stop` clears the
 * dialog handler, disposes the application and only then closes the engine. The test answers the
 * folder chooser through TestDialogManager, waits for the second project with `waitFor`, and
 * finally asks to close container projects, which with no display is answered no.
 */
package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.execution.services.ServiceViewManager
import com.intellij.host.HostApplication
import com.intellij.host.HostProject
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.openapi.fileChooser.universal.UniversalFileChooser
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.platform.eel.provider.eelDescriptor
import com.intellij.platform.ijent.community.impl.nio.IjentNioPath
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.awt.Container
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.JTextField
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** A folder of a devcontainer on the stand-in engine, opened through the start from the container's node in the Services view. */
@Timeout(120)
class ContainerProjectTest {
  /**
   * All three are set in `start` before each test and released in `stop`.
   */
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var server: RemoteServer<DockerCloudConfiguration>

  @BeforeEach
  fun start() {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    server = engine.addServer()
  }

  @AfterEach
  fun stop() {
    TestDialogManager.setTestDialogHandler(null)
    application.dispose()
    engine.close()
  }

  private fun docker(vararg args: String) = engine.docker(*args)

  /**
   * Polls `value` every 100 ms and returns its first non-null result; after 60 seconds the
   * assertion fails with `what` as its message, well inside the class's 120-second timeout.
   */
  private fun <T : Any> waitFor(what: String, value: () -> T?): T {
    val deadline = System.currentTimeMillis() + 60_000
    while (true) {
      value()?.let { return it }
      assertTrue(System.currentTimeMillis() < deadline, what)
      Thread.sleep(100)
    }
  }

  @Test
  fun `a folder of a devcontainer opens as a project read through the agent, with its forwarded port`(@TempDir folder: Path) {
    Files.writeString(folder.resolve("hello.txt"), "hello from the container")
    val service = ServerSocket(0, 50, InetAddress.getByName("127.0.0.2"))
    // Serves a single connection with one line; `runCatching` absorbs the exception thrown when
    // the socket is closed at the end of the test.
    thread(isDaemon = true) { runCatching { service.accept().use { it.getOutputStream().write("served\n".toByteArray()) } } }
    val java = Path.of(System.getProperty("java.home"), "bin")
    docker("pull", "alpine")
    // The container's PATH starts with the running JDK's bin folder. The id label "d1" becomes
    // part of the project path, and the model label's forwardPorts names the service's address and
    // port.
    docker("create", "--name", "dev", "-e", "PATH=$java:/usr/bin:/bin", "--label", "com.intellij.devcontainer.id=d1",
           "--label", """com.intellij.devcontainer.model={"forwardPorts":["127.0.0.2:${service.localPort}"]}""", "alpine", "sleep", "300")
    docker("start", "dev")
    val local = application.openProject(Files.createDirectories(folder.resolve("local")))
    // The chooser is answered by typing the test folder into its single text field and pressing
    // OK.
    TestDialogManager.setTestDialogHandler { dialog ->
      ((dialog as UniversalFileChooser.Dialog).contentPane.components.first() as Container).components.filterIsInstance<JTextField>().single().text = folder.toString()
      dialog.okAction.actionPerformed(null)
    }
    val view = ServiceViewManager.getInstance(local)
    assertTrue(Launcher.services(local, listOf("Docker", "Stand-in")), view.render())
    // Walks the Services tree down to the container "dev" and runs the open-project action on it;
    // the rendered view is the failure message.
    assertTrue(Launcher.services(local, listOf("Docker", "Stand-in", "Dev Containers", "dev"), "Docker.RemoteServers.OpenProject"), view.render())
    // The container project is whichever open project is not the local one.
    val project = waitFor("the container project opens") { ProjectManager.getInstance().openProjects.firstOrNull { it !== local } } as HostProject
    val descriptor = project.eelDescriptor as DockerDevcontainerEelDescriptor
    assertEquals("/docker-devcontainer/Stand-in/d1$folder", project.folder.toString())
    assertTrue(project.folder is IjentNioPath)
    assertEquals("hello from the container", Files.readString(project.folder.resolve("hello.txt")))
    val line = waitFor("the port is forwarded") {
      // A refused connection becomes null through `runCatching`, so `waitFor` keeps trying until
      // the forwarding is up.
      runCatching { Socket("127.0.0.1", service.localPort).use { it.getInputStream().bufferedReader().readLine() } }.getOrNull()
    }
    assertEquals("served", line)
    // The local project has one connected runtime manager holding a single container.
    val runtime = DockerServerRuntimesManager.getConnectedManagers(local).single().containers.values.single()
    // Where there is no display the question is answered no: the project stays open.
    assertEquals(false, runBlocking { closeOpenContainerProjectsWithConfirmation(getProjectEelDescriptors(runtime.agentContainer, server)) })
    assertTrue(project in ProjectManager.getInstance().openProjects)
    // The project's descriptor is still listed for the agent container, as the last entry.
    assertEquals(descriptor, getProjectEelDescriptors(runtime.agentContainer, server).last())
    service.close()
  }
}
