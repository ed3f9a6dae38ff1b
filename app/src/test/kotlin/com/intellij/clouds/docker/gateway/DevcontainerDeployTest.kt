/*
 * Builds dev containers from local devcontainer.json files on an engine started before each test,
 * with a host application and a remote server registered for it, and checks the deploy side.
 * Commands run through DevcontainerCommandExecutor; DevcontainerDeployContext turns a chosen
 * backend IDE into deploy inputs; a wizard run builds a container and hands the project path and
 * executor to the deploy flow; and a build whose image tag is already used by another dev
 * container is refused.
 */
package com.intellij.clouds.docker.gateway

import com.intellij.clouds.docker.gateway.build.createDevcontainer
import com.intellij.clouds.docker.gateway.executor.DevcontainerCommandExecutor
import com.intellij.clouds.docker.gateway.utils.withSpecifiedIde

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.DevcontainerBuildingFacade
import com.intellij.docker.agent.devcontainers.DevcontainerPaths
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromLocalDataWithMountSources
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.localBuildData
import com.intellij.docker.agent.devcontainers.readConfig
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.connectedAgent
import com.intellij.host.docker.docker
import com.intellij.host.waitFor
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.components.JBTextField
import com.intellij.remoteServer.configuration.RemoteServer
import com.jetbrains.gateway.api.GatewayUI
import com.jetbrains.gateway.ssh.DeployFlowUtil
import com.jetbrains.gateway.ssh.HighLevelHostAccessor
import com.jetbrains.gateway.ssh.HostDeployInputs
import com.jetbrains.gateway.ssh.IdeStatus
import com.jetbrains.gateway.ssh.IdeWithStatus
import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import com.jetbrains.gateway.ssh.deploy.DeployTargetInfo
import com.jetbrains.gateway.ssh.deploy.ShellArgument
import com.jetbrains.rd.util.lifetime.Lifetime
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlin.io.path.createDirectories
import kotlin.io.path.isDirectory
import kotlin.io.path.writeText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/** What the deploy of a backend IDE is handed, for a dev container built from local sources on the stand-in engine. */
@Timeout(90)
class DevcontainerDeployTest {
  @TempDir
  lateinit var sources: Path
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var agent: DockerAgent
  private lateinit var server: RemoteServer<DockerCloudConfiguration>

  @BeforeEach
  fun start() {
    // The engine starts first; the server and agent are then created for it.
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    server = engine.addServer()
    agent = engine.connectedAgent()
  }

  @AfterEach
  fun stop() {
    // GatewayUI is reset on the Swing event thread, waiting until it is done, so the wizard test
    // leaves nothing open.
    GatewayUI.getInstance().let { SwingUtilities.invokeAndWait(it::reset) }
    // Clears the property the wizard test sets, whether or not that test passed.
    System.clearProperty("devcontainers.use.separate.project.panel")
    agent.disconnect()
    application.dispose()
    engine.close()
  }

  private fun model(json: String, folder: Path = sources): Path =
    folder.resolve(".devcontainer").createDirectories().resolve("devcontainer.json").apply { writeText(json) }

  private fun devcontainer(json: String): Devcontainer {
    val model = model(json)
    // The sources are mounted under /workspaces and paths are mapped unchanged.
    val strategy = BuildDevcontainerFromLocalDataWithMountSources(agent, DevcontainerBuildStrategy.LocalBuildData(model, sources, true), "/workspaces")
    return runBlocking { DevcontainerBuildingFacade.buildDevcontainer(agent, strategy, DockerAgentPathMapper { it }) }
  }

  @Test
  fun `a command runs by docker exec with the remote user's name and home, the XDG folders and the remote env, its output read back`() {
    val executor = DevcontainerCommandExecutor(devcontainer("""{ "image": "alpine:3.20", "remoteUser": "dev", "remoteEnv": { "GREETING": "hi" } }"""), server)
    // The dollar signs are escaped in Kotlin, so the variables are expanded by the shell in the
    // container.
    val command = arrayOf<ShellArgument>(ShellArgument.PlainText("echo"), ShellArgument.PlainText("\$USER \$HOME \$GREETING \$XDG_CONFIG_HOME"))
    val result = Lifetime.using { lifetime ->
      runBlocking { executor.executeCommand(lifetime, command, false, false) { it.joinToString(" ") }!!.let { it.exitCode.await() to it.stdout.await() } }
    }
    assertEquals(0, result.first)
    // Blank lines are ignored; the one line holds the user, its home, the remoteEnv value and the
    // XDG config folder.
    assertEquals(listOf("dev /home/dev hi ${DevcontainerPaths.XDG_ENVS["XDG_CONFIG_HOME"]}"), result.second.filter { it.isNotBlank() })
  }

  @Test
  fun `a chosen backend IDE completes the deploy inputs, downloaded into the dist folder of the container or the installed one, and not before the worker is deployed`() {
    val executor = DevcontainerCommandExecutor(devcontainer("""{ "image": "alpine:3.20" }"""), server)
    val context = DevcontainerDeployContext.create(server)
    // A host accessor wrapping the executor plus host info marks the worker as deployed.
    val worker = HostDeployInputs.WithDeployedWorker(DockerHighLevelHostAccessor(executor, object : HighLevelHostAccessor {}), HostDeployInputs.WithHostInfo(executor))
    context.deployData = worker
    context.remoteProjectPath = "/workspaces/project"

    runBlocking { context.withSpecifiedIde(IdeWithStatus(IntelliJPlatformProduct.IDEA, "251.1", IdeStatus.DOWNLOAD, IdeWithStatus.Download("https://example.invalid/idea.tar.gz"))) }
    // A download status yields fully specified inputs carrying the project path set above.
    val download = context.deployData as HostDeployInputs.FullySpecified
    assertEquals("/workspaces/project", download.projectPath)
    val target = download.deployTarget as DeployTargetInfo.DeployWithDownload
    // The download goes to the dist folder inside the container.
    assertEquals(listOf("https://example.invalid/idea.tar.gz", "/.jbdevcontainer/JetBrains/RemoteDev/dist"), listOf(target.downloadLink.toString(), target.installDir.path))
    assertEquals(IntelliJPlatformProduct.IDEA, context.gatewayStrategy.preselectedIde)

    // The deploy data is restored, since the previous call replaced it.
    context.deployData = worker
    runBlocking { context.withSpecifiedIde(IdeWithStatus(IntelliJPlatformProduct.IDEA, "251.1", IdeStatus.ALREADY_INSTALLED, pathOnHost = "/opt/idea")) }
    // An installed IDE needs no deploy; its path on the host is used.
    assertEquals("/opt/idea", ((context.deployData as HostDeployInputs.FullySpecified).deployTarget as DeployTargetInfo.NoDeploy).pathToIde)

    context.deployData = worker.hostInfo
    // With only host info, the worker is not deployed yet, and the context throws.
    assertThrows<IllegalStateException> { runBlocking { context.withSpecifiedIde(IdeWithStatus(IntelliJPlatformProduct.IDEA, "251.1", IdeStatus.ALREADY_INSTALLED, pathOnHost = "/opt/idea")) } }
  }

  @Test
  fun `the wizard builds a dev container from a local devcontainer json after one was deleted, its sources mounted, asks the project folder and hands it to the deploy with its executor, its config file telling how to connect`() {
    System.setProperty("devcontainers.use.separate.project.panel", "true")
    // Two dev containers made before, the first one since deleted.
    val first = devcontainer("""{ "image": "alpine:3.20" }""").containerId
    devcontainer("""{ "image": "alpine:3.20" }""")
    engine.docker("rm", "-f", first)
    val model = model("""{ "image": "alpine:3.20", "remoteUser": "dev" }""")
    val wizard = Wizard()
    wizard.click("Local devcontainer.json")
    wizard.onEdt { wizard.find(TextFieldWithBrowseButton::class.java).text = model.toString() }
    wizard.click("Next")
    // Once built, the project folder in the container is asked: its workspace first.
    val projectPath = "/IdeaProjects/${sources.fileName}"
    // The build can take up to 60 seconds; the field is read repeatedly until it shows the
    // default, a folder named after the sources under /IdeaProjects.
    waitFor("the project folder asked", 60_000) { runCatching { wizard.find(JBTextField::class.java).text }.getOrNull() == projectPath }
    wizard.onEdt { wizard.find(JBTextField::class.java).text = "$projectPath/app" }
    wizard.click("Next")
    // Waits for the deploy request without checks whose dev container was built from this model
    // file.
    waitFor("the deploy of a backend IDE is asked for") { DeployFlowUtil.requests.any { it.checks == null && (it.context as DevcontainerDeployContext).devcontainer?.localBuildData?.modelFile == model } }

    val context = DeployFlowUtil.requests.last { it.checks == null }.context as DevcontainerDeployContext
    val accessor = context.hostAccessor as DockerHighLevelHostAccessor
    // The container's config keeps the default project path, not the edited one.
    assertEquals(mapOf("type" to "docker", "projectPath" to projectPath), runBlocking { context.devcontainer!!.readConfig().connectionParams })
    // The edited folder is what the deploy opens.
    assertEquals("$projectPath/app", context.remoteProjectPath)
    val request = DeployFlowUtil.requests.last { it.context === context && it.checks != null }
    // The request with checks reuses the executor of the context's host accessor.
    assertSame(accessor.executor, (request.deployData as HostDeployInputs.WithHostInfo).executor)
    assertTrue(sources.resolve(".idea").isDirectory())
  }

  @Test
  fun `a dev container whose image tag another one's image has is not built when the question is declined`() {
    val dockerfile = """{ "name": "Java", "build": { "dockerfile": "Dockerfile" } }"""
    engine.docker("pull", "alpine:3.20")
    model(dockerfile).resolveSibling("Dockerfile").writeText("FROM alpine:3.20\n")
    // The first dev container from this Dockerfile model uses the image tag the second build would
    // need.
    devcontainer(dockerfile)
    val other = sources.resolve("other")
    val context = DevcontainerDeployContext.create(server)
    // The second model lives in the other folder with the same name and Dockerfile.
    context.buildFromLocalSources = DevcontainerBuildStrategy.LocalBuildData(model(dockerfile, other).also { it.resolveSibling("Dockerfile").writeText("FROM alpine:3.20\n") }, other, true)
    val containers = runBlocking { agent.obtainContainers().getOrThrow().size }

    assertThrows<IllegalStateException> { runBlocking { context.createDevcontainer(agent, null) } }
    // The container count is unchanged, so the refused build created no container.
    assertEquals(containers, runBlocking { agent.obtainContainers().getOrThrow().size })
  }
}
