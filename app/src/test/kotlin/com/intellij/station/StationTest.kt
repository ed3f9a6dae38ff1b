package com.intellij.station

import com.intellij.host.HostApplication
import com.intellij.host.HostProject
import com.intellij.host.Launcher
import com.intellij.host.station.StandInLauncherApp
import com.intellij.host.station.StationRequestClient
import com.intellij.ide.ExternalUpdateProvider
import com.intellij.ide.ExternalUpdateState
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.station.comms.common.updates.IdeUpdatesResponse
import com.intellij.station.core.IdeServicesHostApplication
import com.intellij.station.core.services.IdeUpdatesService
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.station.core.toolbox.ToolboxStatus
import com.intellij.station.core.toolbox.ToolboxStatusService
import com.intellij.station.frontend.action.isStationWelcomeScreenPromoEntryPointEnabled
import com.sun.net.httpserver.HttpServer
import com.intellij.ml.llm.mcp.client.McpClientSystemRegistry
import com.intellij.station.core.services.IdeStationServicesClient
import com.intellij.station.frontend.split.ToolboxLink
import com.intellij.station.frontend.split.ToolboxLinkHandler
import com.jetbrains.thinclient.welcomeScreen.ThinClientWelcomeManager
import kotlinx.serialization.json.Json
import java.net.InetAddress
import java.net.ServerSocket
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path

/** The station of a host stand-in whose launcher app is the stand-in, over sockets in a temporary folder. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class StationTest {
  /**
   * One folder per test instance holds the sockets, the project and the launcher home.
   */
  private val folder: Path = Files.createTempDirectory("station")
  private lateinit var launcherApp: StandInLauncherApp
  private lateinit var application: HostApplication
  private lateinit var project: HostProject
  private lateinit var ideSocket: Path
  /**
   * Absent at start, which is why the launcher app first reads as not installed.
   */
  private val launcherHome: Path = folder.resolve("launcher-home")

  /** Serves the launcher app's installer: a script that installs a program that leaves a mark when it runs. */
  private val downloads: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/installer.sh") { exchange ->
      val script = "mkdir -p \"$1\" && printf '#!/bin/sh\\ntouch \"%s/opened\"\\n' \"$1\" > \"$1/launcher\" && chmod +x \"$1/launcher\" && echo 3 > \"$1/version\"\n"
      val bytes = script.toByteArray()
      // The exact byte count is sent as the content length before the body is written.
      exchange.sendResponseHeaders(200, bytes.size.toLong())
      exchange.responseBody.use { it.write(bytes) }
    }
    // Started while the instance is built, so its port is known when start() builds the download
    // URL.
    start()
  }

  /**
   * Polls every 20 ms for up to 10 seconds, then fails with an IllegalStateException that names
   * what was awaited.
   */
  private fun waitUntil(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline) { "timed out waiting until $what" }
      Thread.sleep(20)
    }
  }

  @BeforeAll
  fun start() {
    System.setProperty("station.base.directory", folder.toString())
    System.setProperty("station.launcher.socket", folder.resolve("launcher.sock").toString())
    System.setProperty("station.retry.delay.ms", "100")
    System.setProperty("station.launcher.home", launcherHome.toString())
    System.setProperty("station.launcher.download.url", "http://127.0.0.1:${downloads.address.port}/installer.sh")
    launcherApp = StandInLauncherApp(folder.resolve("launcher.sock"))
    application = Launcher.load()
    project = application.openProject(Files.createDirectories(folder.resolve("project")))
    // The IDE's socket file can appear after loading returns, hence the wait.
    ideSocket = IdeServicesHostApplication.instance.bindAddress.path
    waitUntil("the IDE listens") { Files.exists(ideSocket) }
  }

  @AfterAll
  fun stop() {
    application.dispose()
    launcherApp.close()
    downloads.stop(0)
    listOf("station.base.directory", "station.launcher.socket", "station.retry.delay.ms", "station.launcher.home",
           "station.launcher.download.url").forEach(System::clearProperty)
  }

  @Test
  fun `the IDE serves its handlers on its socket, and a request to focus a project is answered`() {
    // Focusing the open project answers 200 with body true and makes it the last focused frame. An
    // unknown path answers false, an unknown endpoint 404, and a body that is not JSON 400.
    val (status, answer) = StationRequestClient.post(ideSocket, "/focus", """{"projectPath":"${project.basePath}","userInitiated":true}""")
    assertEquals(200 to "true", status to answer)
    assertEquals(project, IdeFocusManager.getGlobalInstance().lastFocusedFrame?.project)
    assertEquals("false", StationRequestClient.post(ideSocket, "/focus", """{"projectPath":"${folder.resolve("none")}","userInitiated":true}""").second)
    assertEquals(404, StationRequestClient.post(ideSocket, "/unknown", "{}").first)
    assertEquals(400, StationRequestClient.post(ideSocket, "/focus", "not json").first)
  }

  @Test
  fun `discovery announces the IDE to the launcher app, then its status with the open project`() {
    // Discovery messages arrive asynchronously; this waits until at least one hello and one status
    // have been recorded.
    waitUntil("the IDE says hello and its status") { launcherApp.discoveryMessages.map { it["type"] }.containsAll(listOf(JsonPrimitive("hello"), JsonPrimitive("status"))) }
    val hello = launcherApp.discoveryMessages.first { it["type"] == JsonPrimitive("hello") }
    assertEquals(IdeServicesHostApplication.instance.ideId, hello["ideId"]?.jsonPrimitive?.content)
    assertEquals(ProcessHandle.current().pid().toString(), hello["processNumber"]?.jsonPrimitive?.content)
    assertEquals(ideSocket.toString(), hello["socketPath"]?.jsonPrimitive?.content)
    // Focus is expected to be the only endpoint the hello lists.
    assertEquals(listOf("/focus"), hello["endpoints"]?.jsonArray?.map { it.jsonPrimitive.content })
    assertEquals("MONOLITH", hello["pluginInformation"]?.jsonObject?.get("appMode")?.jsonPrimitive?.content)
    val status = launcherApp.discoveryMessages.first { it["type"] == JsonPrimitive("status") }
    // The status lists exactly one project, the one opened in start().
    assertEquals(project.basePath, status["projects"]?.jsonArray?.single()?.jsonObject?.get("basePath")?.jsonPrimitive?.content)
    // The IDE answers, so it is not draining.
    assertEquals("false", status["draining"]?.jsonPrimitive?.content)
  }

  @Test
  fun `an update offered by the launcher app shows in the update state, and its action downloads it`() {
    val updates = application.getService(IdeUpdatesService::class.java)
    val provider = application.extensions("com.intellij.externalUpdateProvider").single() as ExternalUpdateProvider
    waitUntil("the IDE subscribes to updates") { launcherApp.updateSubscribed }
    launcherApp.offerUpdate("IDE 2026.2")
    waitUntil("the update is available") { updates.updateState.value is IdeUpdatesResponse.UpdateAvailable }
    // The cast fails the test unless the provider reports the update as available.
    val action = (provider.getUpdatesState() as ExternalUpdateState.Available).info.action
    val event = AnActionEvent(project)
    // update() fills the presentation that the next assertion checks.
    action.update(event)
    assertTrue(event.presentation.isEnabledAndVisible)
    assertEquals("Download IDE 2026.2", action.templatePresentation.text)
    action.actionPerformed(event)
    // Performing the action is expected to move the provider's state to ready to install.
    waitUntil("the update is ready") { provider.getUpdatesState() is ExternalUpdateState.ReadyToInstall }
  }

  @Test
  fun `opening the launcher app on a machine without it downloads, installs and starts it`() {
    val status = ToolboxStatusService.getInstance()
    // Not installed, since the launcher home does not exist yet.
    assertEquals(ToolboxStatus.NotInstalled, status.toolboxStatus.value)
    ActionManager.getInstance().getAction("Station.OpenToolbox")!!.actionPerformed(AnActionEvent(project))
    // Waits for the pooled background tasks started by the action, which download and run the
    // installer.
    application.awaitPooledTasks()
    assertEquals(ToolboxStatus.Installed(isUpToDate = true, isRunning = true), status.toolboxStatus.value)
    // The opened mark shows the installed launcher script actually ran.
    waitUntil("the launcher app runs") { Files.exists(launcherHome.resolve("opened")) }
  }

  @Test
  fun `the welcome-screen promo follows its registry key, never in the remote-development launcher`() {
    // Off by default, on once the property is set, and off again under the Gateway platform
    // prefix. Both properties are cleared in finally.
    assertTrue(!isStationWelcomeScreenPromoEntryPointEnabled())
    System.setProperty("station.enable.welcome.screen.promo", "true")
    try {
      assertTrue(isStationWelcomeScreenPromoEntryPointEnabled())
      System.setProperty("idea.platform.prefix", "Gateway")
      assertTrue(!isStationWelcomeScreenPromoEntryPointEnabled())
    }
    finally {
      System.clearProperty("station.enable.welcome.screen.promo")
      System.clearProperty("idea.platform.prefix")
    }
  }

  @Test
  fun `the MCP servers the launcher app allocates to the project are registered into the AI assistant, until it allocates others`() {
    val registry = McpClientSystemRegistry.getInstance()
    waitUntil("the project asks for its MCP servers") { project.basePath in launcherApp.mcpRequests }
    // Three configurations: stdio, SSE and streamable; only two are expected to be registered, in
    // the order files, web.
    launcherApp.allocateMcpServers(listOf(
      """{"type":"com.intellij.station.comms.mcp.StdioMcpServerConfig","name":"files","command":"/opt/files-mcp","args":"--root \"/a b\"","env":{"A":"1"}}""",
      """{"type":"com.intellij.station.comms.mcp.RemoteMcpServerConfig","name":"web","transport":"SSE","url":"http://127.0.0.1:6123/sse","headers":{"Authorization":"Bearer t"}}""",
      """{"type":"com.intellij.station.comms.mcp.RemoteMcpServerConfig","name":"stream","transport":"STREAMABLE","url":"http://127.0.0.1:6124/mcp","headers":{}}""",
    ).map { Json.parseToJsonElement(it).jsonObject })
    waitUntil("the stdio and SSE servers are registered") { registry.servers(project).size == 2 }
    val (files, web) = registry.servers(project)
    // The argument string is split as a shell would split it, so the quoted "/a b" stays one
    // argument; the env var A arrives as 1.
    assertEquals(listOf("/opt/files-mcp", "--root", "/a b", "1"), listOf(files.commandPath) + files.arguments + files.environment.getValue("A"))
    // Each header reaches the SSE server's environment as IJ_MCP_HEADER_ plus its name, and the
    // server's port appears among its arguments.
    assertEquals("web" to "Bearer t", web.name to web.environment["IJ_MCP_HEADER_Authorization"])
    assertTrue("6123" in web.arguments)
    // An empty allocation unregisters every server the project had.
    launcherApp.allocateMcpServers(emptyList())
    waitUntil("they are unregistered") { registry.servers(project).isEmpty() }
  }

  @Test
  fun `the thin client's link session connects to the backend the launcher app links, and to a new link when that backend goes away`() {
    // Two loopback listeners on ephemeral ports, each with a backlog of 1.
    val first = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    val second = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    launcherApp.remoteDevLink = "tcp://127.0.0.1:${first.localPort}"
    val handler = ToolboxLinkHandler.create(IdeStationServicesClient.getInstance(), ToolboxLink("plugin", "env-1", null), "user")
    try {
      waitUntil("the client connects to the first backend") { handler.linkConnectionLoop.connectedTo.value?.port == first.localPort }
      assertEquals("env-1", launcherApp.remoteDevMessages.first()["environmentId"]?.jsonPrimitive?.content)
      launcherApp.remoteDevLink = "tcp://127.0.0.1:${second.localPort}"
      // The link is switched before the first backend accepts the client and closes. The reconnect
      // then finds the second, and each connection sends one connection request.
      first.accept().use { first.close() }
      waitUntil("the client connects to the second backend") { handler.linkConnectionLoop.connectedTo.value?.port == second.localPort }
      assertEquals(2, launcherApp.remoteDevMessages.count { it["type"] == JsonPrimitive("connectionRequest") })
    }
    finally {
      // Closing the client in finally ends the link loop even when an assertion fails.
      handler.progressHandler.closeClient()
      second.close()
    }
    // Once the client is closed, no reason to suppress the thin client's exit should remain.
    waitUntil("the client may exit") { ThinClientWelcomeManager.exitSuppressionReasons.isEmpty() }
  }
}
