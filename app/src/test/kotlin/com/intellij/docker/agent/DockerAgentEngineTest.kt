/*
 * Each test starts an engine and connects a fresh DockerAgent to its URL, using the installed
 * docker program and an auth provider that supplies no credentials. Helpers pull images while
 * recording the callback results and create alpine containers under unique names. The tests cover
 * connecting, listing, container state changes seen through events, logs, exec, file copies, the
 * CLI, pulls from a local registry, deployments and image builds. stop disconnects the agent
 * before closing the engine.
 */
package com.intellij.docker.agent

import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.impl.DockerDefaultImageBuilder
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.docker.agent.util.Version
import com.intellij.host.docker.LocalRegistry
import com.intellij.host.docker.StandInDockerEngine
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.io.path.writeText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows

/** The engine jobs of the agent, against the stand-in engine on a free loopback port. */
@Timeout(60)
class DockerAgentEngineTest {
  private lateinit var engine: StandInDockerEngine
  private lateinit var agent: DockerAgent

  /** The installed `docker` program, pointed at the stand-in engine. */
  private val cli = object : DockerCliFacade {
    // Reads engine.url each time it is called, so it is valid only after start has set the engine;
    // DOCKER_BUILDKIT=0 turns BuildKit off for these commands.
    override fun docker(): DockerCli = DockerCliExecutor("docker", mapOf("DOCKER_HOST" to engine.url, "DOCKER_BUILDKIT" to "0"))
    override fun general(exe: String): Cli = CliExecutor(exe)
    // The host environment is the test JVM's own environment.
    override suspend fun fetchHostEnvs(): Map<String, String> = System.getenv()
  }
  /**
   * Gives no credentials for any host and lists no supported hosts.
   */
  private val noAuth = DockerAuthProvider.Creator {
    object : DockerAuthProvider {
      override suspend fun getAuthConfig(host: String) = null
      override suspend fun listAllSupportedHosts() = emptyList<String>()
    }
  }

  /**
   * Each agent gets its own scope with a SupervisorJob, so a failing child does not cancel the
   * others; a failed connect throws from here.
   */
  private fun newAgent(url: String) = DockerAgent.createInstance(CoroutineScope(SupervisorJob())).also {
    runBlocking { it.connect(DockerAgentConfig.Impl(url, null), cli, noAuth) }
  }

  @BeforeEach
  fun start() {
    engine = StandInDockerEngine().start()
    agent = newAgent(engine.url)
  }

  @AfterEach
  fun stop() {
    agent.disconnect()
    engine.close()
  }

  /**
   * Platform and digest are always null; only name, tag and credentials vary.
   */
  private fun repository(name: String, tag: String?, auth: DockerAuthConfig?) = object : DockerAgentRepositoryConfig {
    override fun getAuthConfig(): DockerAuthConfig? = auth
    override fun getQualifiedRepository() = name
    override fun getTag(): String? = tag
    override fun getPlatform(): String? = null
    override fun getDigest(): String? = null
  }

  /**
   * Collects one entry per callback, with failures as "failed: <message>" and successes as their
   * message, which may be null, and returns the list once the pull completes.
   */
  private fun pull(name: String, tag: String? = null, auth: DockerAuthConfig? = null) = runBlocking {
    val results = mutableListOf<String?>()
    agent.pullImageWithProgressCallback(repository(name, tag, auth), object : DockerAgentProgressCallback {
      override fun failed(errorMessage: String) { results += "failed: $errorMessage" }
      override fun succeeded(message: String?) { results += message }
    }).waitForCompletion()
    results
  }

  /**
   * Pulls alpine first and names the container "c" plus System.nanoTime() so that names do not
   * clash.
   */
  private fun container(vararg command: String): DockerAgentContainer = runBlocking {
    pull("alpine")
    val id = agent.dockerClient.createContainerCmd("alpine").withName("c${System.nanoTime()}").withCmd(*command).exec().id
    agent.findContainer(id).getOrThrow()
  }

  @Test
  fun `connect negotiates the API version, also through a socket provider, and a host where nothing listens gives the friendly error`() {
    assertTrue(agent.isConnected)
    // The version the engine reports for the connection must be 1.44.
    assertEquals("1.44", agent.dockerClient.versionCmd().exec().apiVersion)
    val viaSocket = DockerAgent.createInstance(CoroutineScope(SupervisorJob()))
    runBlocking {
      // The socket provider opens a plain loopback socket to the engine's port.
      viaSocket.connect(DockerAgentConfig.WithConnectionViaSocket { Socket(InetAddress.getLoopbackAddress(), engine.port) }, cli, noAuth)
      assertEquals(setOf("bridge", "host", "none"), viaSocket.obtainNetworks().getOrThrow().map { it.network.name }.toSet())
    }
    viaSocket.disconnect()
    // Bound and released at once, so nothing should be listening on that port.
    val freePort = ServerSocket(0).use { it.localPort }
    val e = assertThrows<DockerDaemonUnavailableException> { newAgent("tcp://127.0.0.1:$freePort") }
    assertTrue(e.message!!.startsWith("Cannot connect to the Docker daemon at tcp://127.0.0.1:$freePort"), e.message)
  }

  @Test
  fun `containers, images, networks and volumes are listed and inspected`() = runBlocking {
    val container = container("sleep", "30")
    agent.dockerClient.createVolumeCmd().withName("data").exec()
    // Only the helper's container exists, so the list must be exactly that one.
    assertEquals(listOf(container.containerId), agent.obtainContainers().getOrThrow().map { it.containerId })
    assertEquals(listOf("alpine:latest"), agent.obtainImages().getOrThrow().flatMap { it.imageRepoTags.toList() })
    assertEquals(setOf("bridge", "host", "none"), agent.obtainNetworks().getOrThrow().map { it.network.name }.toSet())
    assertEquals(listOf("data"), agent.obtainVolumes().getOrThrow().map { it.volume.name })
    assertTrue(container.inspectJson().get().contains("\"Cmd\":[\"sleep\",\"30\"]"))
    // The bare name "alpine" resolves to the alpine:latest image.
    assertEquals("alpine:latest", agent.findImageByIdOrTag("alpine").getOrThrow().imageRepoTags.single())
  }

  @Test
  fun `start, stop and delete move the container's state through the events`() = runBlocking {
    val container = container("sleep", "30")
    val state = container.containerState
    // A freshly created container starts in Created; each later state is awaited for up to 5 s.
    assertEquals(DockerAgentContainerState.Created, state.value)
    container.startContainer().get()
    withTimeout(5000) { state.first { it == DockerAgentContainerState.Running.Plain } }
    container.stopContainer().get()
    withTimeout(5000) { state.first { it == DockerAgentContainerState.Exited } }
    container.deleteContainer().get()
    // Once deleted, the container reaches Gone and is no longer listed.
    withTimeout(5000) { state.first { it == DockerAgentContainerState.Gone } }
    assertTrue(agent.obtainContainers().getOrThrow().isEmpty())
  }

  @Test
  fun `a container's log is read`() = runBlocking {
    val container = container("sh", "-c", "echo hello; echo oops >&2")
    container.startContainer().get()
    assertEquals(0, container.waitForExit().get(5, TimeUnit.SECONDS))
    val lines = java.util.concurrent.LinkedBlockingQueue<String>()
    container.showLog(false, 10).get().subscribe { lines += it }
    // The two lines come from stdout and stderr, so their order is not fixed and they are compared
    // as a set.
    assertEquals(setOf("hello\n", "oops\n"), setOf(lines.poll(5, TimeUnit.SECONDS), lines.poll(5, TimeUnit.SECONDS)))
  }

  @Test
  fun `an exec's output is captured, and an exec's terminal takes input`() {
    val container = container("sleep", "30")
    container.startContainer().get()
    // includeErr brings stderr in with stdout; empty lines are dropped before the comparison.
    val output = container.captureExecOutput(arrayOf("sh", "-c", "echo out; echo err >&2"), includeErr = true).get(5, TimeUnit.SECONDS)
    assertEquals(setOf("out", "err"), String(output).lines().filter { it.isNotEmpty() }.toSet())
    // The dollar sign is escaped so that the shell, not Kotlin, expands $line.
    val pipe = container.exec(arrayOf("sh", "-c", "read line; echo got \$line")).get(5, TimeUnit.SECONDS)!!
    pipe.input.write("hi\n".toByteArray())
    // Flushed so that read receives the line before the reply is awaited.
    pipe.input.flush()
    assertEquals("got hi", pipe.output.bufferedReader().readLine())
    pipe.close()
  }

  @Test
  fun `a file is copied into a container and back out`() = runBlocking {
    val container = container("sleep", "30")
    container.copyContentToContainer("content".toByteArray(), "/data/file.txt")
    // The copy comes back as a tar whose first entry is named after the file.
    TarArchiveInputStream(container.copyArchiveFromContainer("/data/file.txt").get()).use { tar ->
      assertEquals("file.txt", tar.nextEntry!!.name)
      assertEquals("content", String(tar.readBytes()))
    }
  }

  @Test
  fun `the docker program runs against the engine, and copies a file into a container`() = runBlocking {
    val docker = cli.docker()
    // The version the engine reports through the CLI.
    assertEquals(Version(25, 0, 0), docker.version())
    val container = container("sleep", "30")
    // Never started, so the status is still "created".
    assertEquals("created", docker.inspect("container", container.containerId, ".State.Status"))
    assertTrue(docker.inspect("container", container.containerId).contains(container.containerId))
    val file = Files.createTempFile("copied", ".txt").apply { writeText("from the host") }
    container.copyFileToContainer(file, "/copied.txt")
    TarArchiveInputStream(container.copyArchiveFromContainer("/copied.txt").get()).use { tar ->
      tar.nextEntry
      assertEquals("from the host", String(tar.readBytes()))
    }
    // A failed inspect throws ApiTaskException whose message names the missing container.
    val failed = assertThrows<ApiTaskException> { docker.inspect("container", "missing") }
    assertTrue(failed.message!!.contains("missing"), failed.message)
  }

  @Test
  fun `an image is pulled with progress`() {
    // The second pull finds the image already present, and an uppercase repository name is
    // rejected as an invalid reference.
    assertEquals(listOf("Status: Downloaded newer image for example.com:5000/team/app:latest"), pull("example.com:5000/team/app"))
    assertEquals(listOf("Status: Image is up to date for example.com:5000/team/app:latest"), pull("example.com:5000/team/app"))
    assertEquals(listOf("failed: invalid reference format"), pull("Bad/Name"))
  }

  @Test
  fun `an image of a registry on this machine is pulled from it with the credentials, and a wrong password gets the registry's refusal`() {
    // The registry accepts one user and password pair; the image pushed to it is one layer plus a
    // config whose Cmd is checked after the pull.
    LocalRegistry("dev" to "secret").use { registry ->
      registry.push("team/app", "1.0", "layer".toByteArray(),
                    """{"architecture":"amd64","os":"linux","config":{"Cmd":["echo","from the registry"]},"rootfs":{"type":"layers","diff_ids":[]}}""".toByteArray(),
                    "application/vnd.oci.image.config.v1+json", "application/vnd.oci.image.layer.v1.tar")
      val repository = "${registry.host}/team/app"
      assertEquals(listOf("failed: unauthorized: authentication required"), pull(repository, "1.0", DockerAuthConfig("dev", "wrong", null, registry.host)))
      assertEquals(listOf("Status: Downloaded newer image for $repository:1.0"), pull(repository, "1.0", DockerAuthConfig("dev", "secret", null, registry.host)))
      assertEquals(listOf("echo", "from the registry"), agent.dockerClient.inspectImageCmd("$repository:1.0").exec().config!!.cmd!!.toList())
    }
  }

  @Test
  fun `a deployment pulls its image, then creates and starts its container with the custom run options`() = runBlocking {
    val config = object : DockerAgentDeploymentConfig {
      override fun sourceType() = DockerAgentSourceType.IMAGE.name
      override fun getImageTags() = arrayOf("alpine")
      override fun getContainerName() = "web"
      override fun getCommand() = arrayOf("sleep", "30")
      // -e becomes an environment variable and -l becomes a label on the created container.
      override fun getCustomRunOptions() = arrayOf("-e", "MODE=test", "-l", "role=web")
    }
    val result = agent.createDeployment(config) { it }.deploy()
    val container = result.createdAgentContainer!!
    // The container name carries the leading slash the engine reports.
    assertEquals(listOf("/web", mapOf("role" to "web")), listOf(container.containerName, container.containerLabels))
    withTimeout(5000) { container.containerState.first { it == DockerAgentContainerState.Running.Plain } }
    assertEquals(listOf("MODE=test"), container.info!!.config.env!!.toList())
  }

  @Test
  fun `an image is built from a folder with a Dockerfile under each of its tags, and the first runs`() = runBlocking {
    pull("alpine")
    val folder = Files.createTempDirectory("build")
    folder.resolve("app.sh").writeText("echo hi")
    folder.resolve("Dockerfile").writeText("FROM alpine\nWORKDIR /app\nCOPY app.sh .\nCMD [\"sh\", \"app.sh\"]\n")
    // Two tags on one build; the first one, app:1, is the one run below.
    val config = object : DockerAgentDeploymentConfig {
      override fun getFile() = folder.resolve("Dockerfile").toFile()
      override fun getImageTags() = arrayOf("app:1", "app:2")
    }
    val id = DockerDefaultImageBuilder(config, agent).build().id
    assertEquals(listOf("app:1", "app:2"), agent.findImageByIdOrTag(id).getOrThrow().imageRepoTags.sorted())
    val container = agent.findContainer(agent.dockerClient.createContainerCmd("app:1").exec().id).getOrThrow()
    container.startContainer().get()
    assertEquals(0, container.waitForExit().get(5, TimeUnit.SECONDS))
    val lines = java.util.concurrent.LinkedBlockingQueue<String>()
    container.showLog(false, 10).get().subscribe { lines += it }
    assertEquals("hi\n", lines.poll(5, TimeUnit.SECONDS))
    // A Dockerfile that copies a file the build folder lacks must make build fail.
    folder.resolve("Dockerfile").writeText("FROM alpine\nCOPY missing.sh /\n")
    assertThrows<IllegalStateException> { DockerDefaultImageBuilder(config, agent).build() }
    // Makes the runBlocking body end in Unit, since assertThrows above returns the exception.
    Unit
  }
}
