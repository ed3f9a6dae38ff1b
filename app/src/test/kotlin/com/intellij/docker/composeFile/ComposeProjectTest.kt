/*
 * Starts the web service of a two-service compose file on a StandInDockerEngine with the
 * docker-compose program. It then connects the project to that engine as a TCP server and checks
 * how the file is matched and shown in inlays, gutter markers, completion and the Services view.
 * The setup never starts db, so the tests can compare a running service with one that is not. All
 * tests share the engine, the connection's runtimes manager and the compose project name, which is
 * derived from the folder name.
 */
package com.intellij.docker.composeFile

import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.compose.ComposeFilesSynchronizedWithServiceView
import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.ComposeServiceNonPhysicalRuntime
import com.intellij.docker.runtimes.ComposeServiceStatus
import com.intellij.docker.utils.createDefaultDockerServer
import com.intellij.execution.RunManager
import com.intellij.execution.services.ServiceViewManager
import com.intellij.host.HostCompletion
import com.intellij.host.HostGutter
import com.intellij.host.HostInlays
import com.intellij.host.OpenProjectTestBase
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.waitFor
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.awt.event.MouseEvent
import java.util.concurrent.TimeUnit
import javax.swing.JPanel
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/**
 * In this text "web:" starts at offset 12: "services:" fills 0 to 8, the newline is at 9 and the
 * indent at 10 and 11.
 */
private const val COMPOSE = "services:\n  web:\n    image: alpine:3.20\n    command: sleep 600\n  db:\n    image: postgres\n"

/** A compose file whose project runs on the stand-in engine, through a connection of the project: matching, statuses, container names. */
@Timeout(120)
class ComposeProjectTest : OpenProjectTestBase("compose-project") {
  /**
   * JUnit runs a non-static BeforeAll method only under its per-class lifecycle, so these fields
   * are set once and shared by every test.
   */
  private lateinit var engine: StandInDockerEngine
  private lateinit var manager: DockerRuntimesManager
  private val composeProject get() = ComposeApplicationRuntime.computeErasedProjectName(folder.fileName.toString())

  private fun composeFile() = psiFile("docker-compose.yml", COMPOSE)!!

  @BeforeAll
  fun up() {
    engine = StandInDockerEngine().start()
    // Called before docker-compose runs, so the compose file is in the folder the program works
    // in.
    composeFile()
    // Only web is started. DOCKER_HOST points the program at the engine, and merging stderr lets
    // the check below report all of the output.
    val compose = ProcessBuilder("docker-compose", "up", "-d", "web").directory(folder.toFile()).redirectErrorStream(true)
      .apply { environment()["DOCKER_HOST"] = engine.url }.start()
    // On a timeout waitFor returns false, so exitValue is never asked of a running process; on
    // failure the program's output becomes the message.
    check(compose.waitFor(60, TimeUnit.SECONDS) && compose.exitValue() == 0) { compose.inputStream.readAllBytes().decodeToString() }
    val server = createDefaultDockerServer("stand-in").apply {
      configuration.customConfiguratorId = "DockerTcpConnectionConfigurator"
      configuration.apiUrl = engine.url
    }
    RemoteServersManager.getInstance().addServer(server)
    // Blocks up to 30 seconds for the connection; the !! fails the setup if the connection has no
    // runtimes manager.
    manager = DockerServerRuntimesManager.getInstance(project).getOrCreateConnection(server).get(30, TimeUnit.SECONDS).runtimesManagerOrNull!!
    // The Services view's tree asks the connection for its runtimes, the compose project among them.
    waitFor("the compose project") { ServiceViewManager.getInstance(project).findNode(listOf("Docker", "stand-in", composeProject, "web")) != null }
  }

  @AfterAll
  fun down() {
    engine.close()
  }

  @Test
  fun `a compose file matches the project that runs it, and a service its runtime`() {
    val matches = findComposeProjectMatches(composeFile())
    assertEquals(listOf(ComposeProjectMatch(manager, composeProject)), matches)
    // web reports UP because the setup started it.
    assertEquals(ComposeServiceStatus.UP, findComposeServiceRuntime(matches, "web")?.serviceStatus)
  }

  @Test
  fun `each running service of an open compose file gets its status after its key`() {
    val editor = (FileEditorManager.getInstance(project) as FileEditorManagerImpl).openFile(composeFile().virtualFile, false)
    val inlays = HostInlays.inlays.getValue(editor).map { (offset, pill) -> "$offset ${pill.flatten().mapNotNull { it.text }.joinToString("")} (${pill.tooltip})" }
    // Only the running web gets an inlay, at 12 + 3 = 15, the colon after its key; db gets none.
    assertEquals(listOf("${COMPOSE.indexOf("web:") + 3} Running (The service is running; click to see its logs)"), inlays)
  }

  @Test
  fun `the gutter runs all services from services and each service alone, with the icon of its status`() {
    val editor = (FileEditorManager.getInstance(project) as FileEditorManagerImpl).openFile(composeFile().virtualFile, false)
    val markers = HostGutter.markers.getValue(editor)
    // The services key runs everything, the running web offers a restart and the stopped db a
    // start.
    assertEquals(listOf("services RunConfigurations.TestState.Run_run Run all services", "web Actions.Restart Restart service 'web'",
                        "db RunConfigurations.TestState.Run Start service 'db'"),
                 markers.map { (key, info) -> "${key.text} ${info.icon} ${info.tooltipProvider!!.`fun`(key)}" })
    val click = AnActionEvent(project).apply { inputEvent = MouseEvent(JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false) }
    val web = markers[1].second.actions.single()
    web.actionPerformed(click)
    // Taking the last shown popup off the list keeps the later click from reading it again.
    val popup = JBPopupFactory.getInstance().shown.removeLast()
    assertEquals(listOf("Run on 'stand-in'", "New Run Configuration..."), popup.actions.map { it.templatePresentation.text })
    // Run on the server creates and selects a configuration for web alone, which the next lines
    // read back.
    popup.actions.first().actionPerformed(AnActionEvent(project))
    val created = DockerRunConfig.Wrapper.wrapIfDocker(RunManager.getInstance(project).selectedConfiguration!!)!!
    assertEquals(listOf("stand-in", "docker-compose.yml", listOf("web")),
                 listOf(created.config.serverName, created.deploymentConfiguration.sourceFilePath, created.deploymentConfiguration.services))
    // Once a configuration exists, the same click offers to run or edit it instead of creating
    // one.
    web.actionPerformed(click)
    assertEquals(listOf("Run 'Docker Compose'", "Edit 'Docker Compose'..."), JBPopupFactory.getInstance().shown.removeLast().actions.map { it.templatePresentation.text })
  }

  @Test
  fun `network_mode offers the containers of the connection`() {
    val text = "services:\n  web:\n    image: nginx\n    network_mode: cont"
    val variants = HostCompletion.complete(psiFile("compose.yaml", "$text\n")!!, text.length).map { it.lookupString }
    // Completion runs at the end of the unfinished value and offers only the web container, named
    // from the compose project, the service and index 1.
    assertEquals(listOf("container:${composeProject}_web_1"), variants)
  }

  @Test
  fun `a compose file synchronized with the Services view shows its services before they run`() {
    ComposeFilesSynchronizedWithServiceView.instance.addFile(composeFile().virtualFile.url)
    waitFor("the db service") { ServiceViewManager.getInstance(project).findNode(listOf("Docker", "stand-in", composeProject, "db")) != null }
    // Synchronizing the file makes db appear in the view although it never ran, and its runtime is
    // the non-physical kind.
    assertTrue(manager.findComposeService(composeProject, "db") is ComposeServiceNonPhysicalRuntime)
  }
}
