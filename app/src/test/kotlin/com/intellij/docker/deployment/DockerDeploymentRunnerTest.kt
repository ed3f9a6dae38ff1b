/*
 * Runs Dockerfile, image and compose run configurations on a StandInDockerEngine and checks the
 * containers, logs and Services view nodes they produce. Each test gets a fresh engine, host
 * application, temporary project folder and server. Configurations start either from a
 * Dockerfile's gutter popup or by name through Launcher.run, after runConfiguration has stored
 * them. Deployment is asynchronous, so every check polls through waitFor until a container, node
 * or log text appears.
 */
package com.intellij.docker.deployment

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerRunConfigurationCreator
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl
import com.intellij.docker.deploymentSource.DockerComposeDeploymentSourceType
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType
import com.intellij.docker.deploymentSource.DockerImageDeploymentSourceType
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.execution.services.ServiceViewManager
import com.intellij.host.HostApplication
import com.intellij.host.HostFileSystem
import com.intellij.host.HostGutter
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.awt.event.MouseEvent
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.JPanel
import javax.swing.SwingUtilities
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** Docker run configurations run on the stand-in engine, as the Run action runs them. */
@Timeout(90)
class DockerDeploymentRunnerTest {
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var project: Project
  private lateinit var server: RemoteServer<DockerCloudConfiguration>
  private lateinit var folder: Path

  @BeforeEach
  fun start(@TempDir folder: Path) {
    this.folder = folder
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    project = application.openProject(folder)
    // Registers a server for this engine with the docker-compose program at this path, which the
    // compose test runs.
    server = engine.addServer { dockerComposeExePath = "/usr/bin/docker-compose" }
  }

  @AfterEach
  fun stop() {
    // The application is disposed first, while the engine it is connected to is still running.
    application.dispose()
    engine.close()
  }

  private fun docker(vararg args: String) = engine.docker(*args)

  /**
   * Retries every 100 ms for up to 40 seconds. Exceptions count as not ready, so a lookup that
   * throws, such as single() before the connection is up or findNode!! on a missing node, is
   * simply tried again.
   */
  private fun <T : Any> waitFor(what: String, value: () -> T?): T {
    val deadline = System.currentTimeMillis() + 40_000
    while (System.currentTimeMillis() < deadline) {
      runCatching(value).getOrNull()?.let { return it }
      Thread.sleep(100)
    }
    error("Timed out waiting for $what")
  }

  /**
   * single() throws unless exactly one connection is up, which waitFor treats as not ready yet.
   */
  private fun manager(): DockerRuntimesManager = DockerServerRuntimesManager.getConnectedManagers(project).single()

  /** What the container's log shows once it holds [text]. */
  private fun log(container: DockerApplicationRuntime, text: String): String {
    // StringBuffer's methods are synchronized, since the log subscriber and waitFor may run on
    // different threads.
    val log = StringBuffer()
    container.showLog(false, 100).get(20, TimeUnit.SECONDS).subscribe { log.append(it) }
    // Returns the whole log at the first poll that contains text, so callers can check what comes
    // before it.
    return waitFor("'$text' in the log of ${container.presentableName}") { log.toString().takeIf { text in it } }
  }

  private fun runConfiguration(creator: DockerRunConfigurationCreator, settings: com.intellij.execution.RunnerAndConfigurationSettings,
                               configure: (com.intellij.docker.DockerDeploymentConfiguration) -> Unit): String {
    // The settings are changed through configure before they are remembered, and the returned name
    // is what Launcher.run is given.
    DockerRunConfig.Wrapper.wrapIfDocker(settings)!!.applyToConfig(configure)
    creator.rememberConfiguration(settings)
    return settings.name
  }

  @Test
  fun `the Dockerfile's gutter runs it on the server, which pulls the base, builds the image and runs a container that finds what the build made in its working folder`() {
    Files.writeString(folder.resolve("greeting.txt"), "hello\n")
    // RUN continues over two lines with a backslash and writes the greeting plus "from the
    // container" into made.txt, which CMD prints, so the log shows that the build read
    // greeting.txt.
    Files.writeString(folder.resolve("Dockerfile"), "FROM alpine\nWORKDIR /app\nCOPY greeting.txt .\nRUN echo $(cat greeting.txt) \\\n  from the container > made.txt\nCMD [\"cat\", \"made.txt\"]\n")
    val dockerfile = HostFileSystem.findFile(folder.resolve("Dockerfile"))!!
    val editor = (FileEditorManager.getInstance(project) as FileEditorManagerImpl).openFile(dockerfile, false)
    // A Dockerfile with a single FROM has exactly one gutter marker.
    val (_, info) = HostGutter.markers.getValue(editor).single()
    SwingUtilities.invokeAndWait {
      info.actions.single().actionPerformed(AnActionEvent(project).apply { inputEvent = MouseEvent(JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false) })
    }
    val popup = JBPopupFactory.getInstance().shown.removeLast()
    SwingUtilities.invokeAndWait {
      popup.actions.single { it.templatePresentation.text == "Run on 'Stand-in'" }.actionPerformed(AnActionEvent(project))
    }
    // The fresh engine holds no other container, so the single one is the deployed one.
    val container = waitFor("the deployed container") { manager().containers.values.singleOrNull() }
    assertTrue(log(container, "hello from the container").startsWith("hello from the container"))
  }

  @Test
  fun `a Dockerfile run configuration whose build fails shows the build's steps, output and error in the deployment's log`() {
    docker("pull", "alpine")
    // RUN prints building and exits with status 3, so the build fails at its second step.
    Files.writeString(folder.resolve("Dockerfile"), "FROM alpine\nRUN echo building && exit 3\n")
    val creator = DockerRunConfigurationCreator(project)
    val dockerfile = HostFileSystem.findFile(folder.resolve("Dockerfile"))
    Launcher.run(project, runConfiguration(creator, creator.createConfiguration(DockerFileDeploymentSourceType.getInstance(), dockerfile, server)) { })
    val view = ServiceViewManager.getInstance(project)
    val node = listOf("Docker", "Stand-in", "Dockerfile")
    // Waits up to 20 seconds for the Dockerfile node under the server; if it never appears, the
    // rendered view becomes the failure message.
    assertTrue(Launcher.services(project, node, timeoutMillis = 20_000), view.render())
    // The node's details fill in while the build runs, and polling stops once the report of exit
    // code 3 is there.
    val log = waitFor("the build's error in the log") { view.details(view.findNode(node)!!).takeIf { "non-zero code: 3" in it } }
    // FROM is step 1 of 2 and RUN is step 2; the newline before building checks that the echo
    // output sits on its own line.
    assertTrue("Step 2/2 : RUN echo building && exit 3" in log && "\nbuilding" in log, log)
  }

  @Test
  fun `an Image run configuration run from the start creates its container with its ports and volumes`() {
    val creator = DockerRunConfigurationCreator(project)
    val data = Files.createDirectories(folder.resolve("data"))
    val name = runConfiguration(creator, creator.createConfiguration(DockerImageDeploymentSourceType.getInstance(), null, server)) {
      it.allImageTagsJoined = "alpine"
      it.containerName = "web"
      it.command = "echo served"
      // Maps host port 8080 to container port 80 and binds the data folder to /data.
      it.portBindings = mutableListOf(DockerPortBindingImpl.fromString("8080:80"))
      it.volumeBindings = mutableListOf(DockerVolumeBindingImpl.fromString("$data:/data"))
    }
    Launcher.run(project, name)
    val container = waitFor("the container web") { manager().containers.values.singleOrNull() }
    log(container, "served")
    // inspect reports container port 80/tcp bound to host port 8080 with an empty host IP, and the
    // mount as source:destination.
    assertEquals("""{"80/tcp":[{"HostIp":"","HostPort":"8080"}]}""", docker("inspect", "--format", "{{json .HostConfig.PortBindings}}", "web"))
    assertEquals("$data:/data", docker("inspect", "--format", "{{range .Mounts}}{{.Source}}:{{.Destination}}{{end}}", "web"))
  }

  @Test
  fun `a Compose run configuration brings its services up`() {
    Files.writeString(folder.resolve("compose.yaml"), "services:\n  app:\n    image: alpine\n    command: echo composed\n")
    val creator = DockerRunConfigurationCreator(project)
    val compose = HostFileSystem.findFile(folder.resolve("compose.yaml"))!!
    val name = runConfiguration(creator, creator.createConfiguration(DockerComposeDeploymentSourceType.getInstance(), compose, server)) {
      it.composeProjectName = "demo"
    }
    Launcher.run(project, name)
    // The project is found under the name set above, and its one service, app, gives the only
    // container.
    waitFor("the compose project demo") { manager().findComposeProject("demo") }
    val container = waitFor("the service's container") { manager().containers.values.singleOrNull() }
    log(container, "composed")
  }
}
