/*
 * Opens Dockerfiles in a shared project and uses their gutter markers and stage hints to create
 * Dockerfile run configurations, checking the dialogs, popup entries and stored settings that
 * result. With no Docker server, a click creates a configuration after a dialog; with a server, it
 * shows a popup of run, build and edit actions. After each test the dialog handler is cleared and
 * all Docker servers are removed, because both are shared with later tests.
 */
package com.intellij.docker.deployment

import com.intellij.docker.DockerCloudType
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType
import com.intellij.execution.RunManager
import com.intellij.host.HostFileSystem
import com.intellij.host.HostGutter
import com.intellij.host.HostInlays
import com.intellij.host.OpenProjectTestBase
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.awt.event.MouseEvent
import java.nio.file.Files
import javax.swing.JPanel
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** Docker run configurations made from the gutter of a Dockerfile. */
@Timeout(60)
class DockerRunConfigurationTest : OpenProjectTestBase("runconfigs") {
  private val servers get() = RemoteServersManager.getInstance()

  @AfterEach
  fun clear() {
    TestDialogManager.setTestDialogHandler(null)
    servers.getServers(DockerCloudType.getInstance()).forEach(servers::removeServer)
  }

  @Test
  fun `the first FROM's gutter creates a Dockerfile run configuration, then offers to run, build or edit it and to build on a server`() {
    Files.createDirectories(folder.resolve("app"))
    Files.writeString(folder.resolve("app/main.sh"), "echo hi\n")
    // There are two FROM lines, the second building on the first stage; only the first gets a
    // marker, as the last check confirms.
    Files.writeString(folder.resolve("app/Dockerfile"), "FROM alpine AS build\nCOPY main.sh /main.sh\nFROM build\nCMD [\"sh\", \"/main.sh\"]\n")
    val dockerfile = HostFileSystem.findFile(folder.resolve("app/Dockerfile"))!!
    val editor = (FileEditorManager.getInstance(project) as FileEditorManagerImpl).openFile(dockerfile, false)
    val (element, info) = HostGutter.markers.getValue(editor).single()
    assertEquals("FROM" to 0, element.text to element.textRange.startOffset)

    val titles = mutableListOf<String>()
    // Answers every dialog with OK and records its title, so the creation dialog closes at once.
    TestDialogManager.setTestDialogHandler { titles += it.title; it.close(DialogWrapper.OK_EXIT_CODE) }
    info.actions.single().actionPerformed(AnActionEvent(project))
    val runManager = RunManager.getInstance(project)
    val created = DockerRunConfig.Wrapper.wrapIfDocker(runManager.selectedConfiguration!!)!!
    assertEquals(listOf("Create Run Configuration"), titles)
    // The source path is relative to the project folder, and no server is set because none is
    // registered yet.
    assertEquals("app/Dockerfile" to null, created.deploymentConfiguration.sourceFilePath to created.config.serverName)

    servers.addServer(servers.createServer(DockerCloudType.getInstance(), "Local Docker"))
    // With a configuration and a server in place, the clicked marker shows a popup.
    info.actions.single().actionPerformed(AnActionEvent(project).apply { inputEvent = MouseEvent(JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false) })
    val popup = JBPopupFactory.getInstance().shown.removeLast()
    val texts = popup.actions.map { it.templatePresentation.text }
    // The two entries without text sit between the actions for the existing configuration and
    // those for the server.
    assertEquals(listOf("Run 'Dockerfile'", "Build 'Dockerfile'", "Edit 'Dockerfile'...", null, null, "Run on 'Local Docker'",
                        "Build Image on 'Local Docker'", "New Run Configuration..."), texts)
    popup.actions[texts.indexOf("Build Image on 'Local Docker'")].actionPerformed(AnActionEvent(project))
    val build = DockerRunConfig.Wrapper.wrapIfDocker(runManager.selectedConfiguration!!)!!
    // Building on the server makes a temporary build-only configuration whose context folder is
    // the Dockerfile's folder, app.
    assertEquals("Local Docker" to "app", build.config.serverName to build.deploymentConfiguration.contextFolderPath)
    assertTrue(build.fromConfig { it.isBuildOnly } && build.settings.isTemporary)
    // Both configurations are found for this Dockerfile, in the order they were made.
    assertEquals(listOf(created.settings, build.settings),
                 DockerRunConfig.Wrapper.dockerConfigs(project, dockerfile, DockerFileDeploymentSourceType.getInstance()).map { it.settings })
    assertNull(HostGutter.markers.getValue(editor).firstOrNull { it.first.textRange.startOffset > 0 })
  }

  @Test
  fun `a named stage's hint builds that stage on the one Docker server`() {
    Files.createDirectories(folder.resolve("stages"))
    Files.writeString(folder.resolve("stages/Dockerfile"), "FROM golang:1.22 AS build\nRUN go version\nFROM alpine AS final\n")
    val dockerfile = HostFileSystem.findFile(folder.resolve("stages/Dockerfile"))!!
    servers.addServer(servers.createServer(DockerCloudType.getInstance(), "Local Docker"))
    val editor = (FileEditorManager.getInstance(project) as FileEditorManagerImpl).openFile(dockerfile, false)
    val hints = HostInlays.inlays.getValue(editor)
    // Hints start at the stage names. build is at 20, after the 20 characters of "FROM golang:1.22
    // AS ". final is at 56: the third line starts at 41, and "FROM alpine AS " adds 15.
    assertEquals(listOf(20, 56), hints.map { it.first })
    assertEquals(listOf("Build stage 'build'", "Build stage 'final'"), hints.map { (_, hint) -> hint.flatten().firstNotNullOf { it.tooltip } })
    // Clicking the first hint while one server is registered creates a build-only configuration
    // that targets the build stage.
    hints.first().second.mouseClicked(MouseEvent(JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false))
    val build = DockerRunConfig.Wrapper.wrapIfDocker(RunManager.getInstance(project).selectedConfiguration!!)!!
    // The tag joins the image name, its version and the stage name with dashes.
    assertEquals(listOf("Local Docker", "--target build", "golang-1.22-build", "stages/Dockerfile"),
                 listOf(build.config.serverName, build.deploymentConfiguration.buildCliOptions, build.deploymentConfiguration.allImageTagsJoined,
                        build.deploymentConfiguration.sourceFilePath))
    assertTrue(build.fromConfig { it.isBuildOnly })
  }
}
