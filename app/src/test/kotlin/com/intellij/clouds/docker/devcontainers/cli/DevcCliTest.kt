/*
 * Runs the devc entry point as a separate JVM in a temporary sources folder, with DOCKER_HOST
 * pointing at an engine started before each test and stopped after it. Each test writes a
 * devcontainer model, runs the program, and checks the exit code, printed output or JSON records,
 * then inspects the resulting containers through an agent connected to the same engine. Image,
 * Dockerfile, feature, lifecycle, compose and port models are covered, along with usage errors,
 * unsupported sources and a failing build.
 */
package com.intellij.clouds.docker.devcontainers.cli

import com.intellij.clouds.docker.devcontainers.cli.output.OutputRecord
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.DevcontainerJsonFileDynamicProperties
import com.intellij.docker.agent.devcontainers.DockerComposeDevcontainer
import com.intellij.docker.agent.devcontainers.backendEnvs
import com.intellij.docker.agent.util.getComposeData
import com.intellij.docker.agent.util.getEnvVars
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.connectedAgent
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** `devc` run as a program on a sources folder, against the stand-in engine on a free loopback port. */
@Timeout(120)
class DevcCliTest {
  /**
   * JUnit gives each test a new folder; it is the working directory of every devc run.
   */
  @TempDir
  lateinit var sources: Path
  private lateinit var engine: StandInDockerEngine
  private lateinit var agent: DockerAgent

  private class Run(val exitCode: Int, val stdout: String, val stderr: String)

  companion object {
    /** Where the machine's `docker` has no compose plug-in: a config folder holding the stand-in one (Debian's docker-compose). */
    private val composePlugin: Path? by lazy {
      // Checked once per test class; a zero exit from `docker compose version` means the local
      // plug-in is used and no config folder is set.
      if (ProcessBuilder("docker", "compose", "version").start().waitFor() == 0) null
      else Files.createTempDirectory("docker-config").also { folder ->
        val plugin = folder.resolve("cli-plugins").createDirectories().resolve("docker-compose")
        DevcCliTest::class.java.getResourceAsStream("/cli-plugins/docker-compose")!!.use { Files.copy(it, plugin) }
        // The copied plug-in must be executable for docker to run it.
        plugin.toFile().setExecutable(true)
      }
    }
  }

  @BeforeEach
  fun start() {
    engine = StandInDockerEngine().start()
    agent = engine.connectedAgent()
  }

  @AfterEach
  fun stop() {
    // The agent is disconnected before the engine it talks to is closed.
    agent.disconnect()
    engine.close()
  }

  private fun devc(vararg args: String, jvmOptions: List<String> = emptyList()): Run {
    // Starts the same JVM with this test's class path, so Main runs from the code under test.
    val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
    val process = ProcessBuilder(java, *jvmOptions.toTypedArray(), "-cp", System.getProperty("java.class.path"), Main::class.java.name, *args)
      .directory(sources.toFile())
      .apply { environment()["DOCKER_HOST"] = engine.url }
      .apply { composePlugin?.let { environment()["DOCKER_CONFIG"] = it.toString() } }
      .start()
    // Output is read to the end before waiting, so the process can finish writing; both streams
    // are kept for assertion messages.
    val stdout = process.inputStream.bufferedReader().readText()
    val stderr = process.errorStream.bufferedReader().readText()
    // A run longer than 90 seconds fails the test instead of hanging until the class timeout.
    assertTrue(process.waitFor(90, TimeUnit.SECONDS))
    return Run(process.exitValue(), stdout, stderr)
  }

  private fun model(json: String, vararg files: Pair<String, String>) {
    val folder = sources.resolve(".devcontainer").createDirectories()
    folder.resolve("devcontainer.json").writeText(json)
    // Extra files are written under .devcontainer, creating subfolders, so "hello/install.sh"
    // lands in .devcontainer/hello.
    files.forEach { (name, text) -> folder.resolve(name).also { it.parent.createDirectories() }.writeText(text) }
  }

  private fun build(vararg options: String, jvmOptions: List<String> = emptyList()) =
    devc(*options, "-c", ".devcontainer/devcontainer.json", ".", jvmOptions = jvmOptions)

  /** The id the text output ends with (after the terminal's last escape sequence). */
  private fun containerId(stdout: String): String = Regex("([0-9a-f]{64})\\s*$").find(stdout)!!.groupValues[1]

  /**
   * Fails the test when the container is missing or is not recognised as a dev container.
   */
  private fun container(id: String): Devcontainer = runBlocking { Devcontainer.asDevcontainer(agent.findContainer(id).getOrNull()!!)!! }

  private fun env(id: String): Map<String, String> =
    container(id).agentContainer.info!!.getEnvVars()!!.associate { it.name to it.value }

  @Test
  fun `an image model builds, printing the progress then the id of the running container, and as JSON one record a line with the success last`() {
    model("""{ "name": "demo", "image": "alpine:3.20", "containerEnv": { "GREETING": "hi" } }""")
    val text = build()
    assertEquals(0, text.exitCode, text.stderr)
    assertTrue(text.stdout.contains("Creating the container from alpine:3.20"), text.stdout)
    assertEquals("hi", env(containerId(text.stdout))["GREETING"])
    // Real paths are compared so that a symlinked temporary folder still matches the label.
    assertEquals(sources.toRealPath(), Path.of(container(containerId(text.stdout)).agentContainer.containerLabels["com.intellij.devcontainer.sources.path"]!!).toRealPath())

    val json = build("--format", "json")
    assertEquals(0, json.exitCode, json.stderr)
    val records = json.stdout.lines().filter { it.isNotBlank() }.map { Json.decodeFromString(OutputRecord.serializer(), it) }
    assertTrue(records.any { it is OutputRecord.TerminalOutput })
    // Logging records may follow the outcome, so the last record of any other kind is taken.
    val success = records.last { it !is OutputRecord.Logging }
    assertTrue(success is OutputRecord.BuildState.Success, json.stdout)
    assertTrue(container((success as OutputRecord.BuildState.Success).containerId).agentContainer.containerLabels.containsKey(Devcontainer.ID_LABEL))
  }

  @Test
  fun `without -c the model in the sources' devcontainer folder is built`() {
    model("""{ "image": "alpine:3.20", "containerEnv": { "GREETING": "hi" } }""")
    val run = devc(".")
    assertEquals(0, run.exitCode, run.stderr)
    assertEquals("hi", env(containerId(run.stdout))["GREETING"])
  }

  @Test
  fun `a build dockerfile model builds its image with the build args and the ARG defaults, and other args build another image`() {
    // The base image is pulled before the Dockerfile builds that start from it.
    runBlocking { agent.dockerClient.pullImageCmd("alpine").withTag("3.20").start().awaitCompletion() }
    // `${'$'}` writes a literal dollar sign, so Docker substitutes FLAVOUR and WHO itself; WHO has
    // no build arg and falls back to default-who.
    val dockerfile = "FROM alpine:3.20\nARG FLAVOUR\nARG WHO=default-who\nENV FLAVOUR=${'$'}FLAVOUR GREETING=${'$'}{WHO}\nLABEL built.by=devc\n"
    // The model is rewritten for each flavour, so the two builds differ only in their FLAVOUR arg.
    val ids = listOf("mint", "lime").map { flavour ->
      model("""{ "build": { "dockerfile": "Dockerfile", "args": { "FLAVOUR": "$flavour" } } }""", "Dockerfile" to dockerfile)
      val run = build()
      assertEquals(0, run.exitCode, run.stderr)
      containerId(run.stdout)
    }
    assertEquals(listOf("mint", "default-who", "lime"), listOf(env(ids[0])["FLAVOUR"], env(ids[0])["GREETING"], env(ids[1])["FLAVOUR"]))

    // A context above the Dockerfile's folder: the Dockerfile is found in it, and COPY takes the context's files
    sources.resolve("greeting.txt").writeText("hello")
    // The context ".." is relative to .devcontainer, so it is the sources folder where
    // greeting.txt was written.
    model("""{ "build": { "dockerfile": "Dockerfile", "context": ".." } }""",
          "Dockerfile" to "FROM alpine:3.20\nCOPY greeting.txt /greeting.txt\n")
    val parent = build()
    assertEquals(0, parent.exitCode, parent.stdout + parent.stderr)
  }

  @Test
  fun `a local feature is installed in an image built on the model's, with its options and containerEnv`() {
    model("""{ "image": "alpine:3.20", "features": { "./hello": { "greeting": "hey" } } }""",
          "hello/devcontainer-feature.json" to """{ "id": "hello", "options": { "greeting": { "type": "string", "default": "hi" } },
                                                  "containerEnv": { "HELLO_FEATURE": "installed" } }""",
          "hello/install.sh" to "#!/bin/sh\ntest \"${'$'}GREETING\" = hey\n")
    val run = build()
    assertEquals(0, run.exitCode, run.stderr)
    assertEquals("installed", env(containerId(run.stdout))["HELLO_FEATURE"])
  }

  @Test
  fun `lifecycle commands run in the container's workspace, the mounted sources, and remote envs take the container's values`() {
    // onCreateCommand uses the array form and postCreateCommand the named-object form; both write
    // into the working directory.
    model("""{ "image": "alpine:3.20", "containerEnv": { "STAGE": "one" },
               "onCreateCommand": ["sh", "-c", "echo created > on-create.txt"],
               "postCreateCommand": { "first": "echo ${'$'}STAGE > post-create.txt" } }""")
    val run = build()
    assertEquals(0, run.exitCode, run.stderr)
    // The files appear in the local sources folder only if the commands ran in the mounted
    // sources.
    assertEquals("created", sources.resolve("on-create.txt").readText().trim())
    assertEquals("one", sources.resolve("post-create.txt").readText().trim())

    val devcontainer = container(containerId(run.stdout))
    val envs = runBlocking {
      // A takes the container's STAGE, B falls back to the text after the second colon, and C has
      // no fallback for the missing NONE.
      devcontainer.backendEnvs { DevcontainerJsonFileDynamicProperties(null, null, mapOf("A" to "\${containerEnv:STAGE}", "B" to "\${containerEnv:NONE:fallback}", "C" to "\${containerEnv:NONE}"), null, null) }
    }
    // A reference to a missing variable without a fallback stays as written.
    assertEquals(mapOf("A" to "one", "B" to "fallback", "C" to "\${containerEnv:NONE}"), envs)
  }

  @Test
  fun `a compose model starts its service under an override with the dev container's env and mounts, and the other services`() {
    model("""{ "name": "composed", "dockerComposeFile": "docker-compose.yml", "service": "app", "workspaceFolder": "/workspace",
               "containerEnv": { "ROLE": "dev" }, "overrideCommand": true, "postCreateCommand": "echo ${'$'}ROLE ${'$'}FROM_COMPOSE > composed.txt" }""",
          "docker-compose.yml" to "services:\n  app:\n    image: alpine:3.20\n    environment:\n      FROM_COMPOSE: set\n" +
                                  "  db:\n    image: alpine:3.20\n    command: [\"sleep\", \"1000\"]\n")
    val run = build()
    assertEquals(0, run.exitCode, run.stdout + run.stderr)
    val devcontainer = container(containerId(run.stdout))
    assertTrue(devcontainer is DockerComposeDevcontainer)
    assertEquals("app", devcontainer.agentContainer.getComposeData()!!.service)
    // "dev set" shows the command saw ROLE from containerEnv and FROM_COMPOSE from the compose
    // file together.
    assertEquals("dev set", sources.resolve("composed.txt").readText().trim())
    val db = runBlocking { agent.obtainContainers().getOrThrow() }.single { it.getComposeData()?.service == "db" }
    assertEquals("running", db.container.state)
  }

  @Test
  fun `a compose model's service gets the app ports, a free backend port and the container options`() {
    model("""{ "dockerComposeFile": "docker-compose.yml", "service": "app", "overrideCommand": true, "appPort": ["127.0.0.1:8080:80"],
               "init": true, "privileged": true, "capAdd": ["SYS_PTRACE"], "securityOpt": ["seccomp=unconfined"] }""",
          "docker-compose.yml" to "services:\n  app:\n    image: alpine:3.20\n    ports: [\"12345\"]\n")
    // The system property enables the backend port, which the label checks below depend on.
    val run = build(jvmOptions = listOf("-Ddevcontainers.expose.backend.port=true"))
    assertEquals(0, run.exitCode, run.stdout + run.stderr)
    val id = containerId(run.stdout)
    val hostConfig = runBlocking { agent.dockerClient.inspectContainerCmd(id).exec().hostConfig!! }
    assertEquals(listOf(true, true), listOf(hostConfig.init, hostConfig.privileged))
    assertEquals(listOf("SYS_PTRACE"), hostConfig.capAdd!!.map { it.name })
    assertEquals(listOf("seccomp=unconfined"), hostConfig.securityOpts)
    // The test expects the backend port to be 12346, one above the compose service's 12345.
    assertEquals("12346", container(id).agentContainer.containerLabels["com.intellij.devcontainer.backend.port"])
    // 80 comes from appPort, 12345 from the compose file and 12346 from the backend port.
    assertEquals(setOf(80, 12345, 12346), hostConfig.portBindings!!.bindings.keys.map { it.port }.toSet())
  }

  @Test
  fun `bad usage prints the usage and exits with 64`() {
    // A relative remote folder and no SOURCE argument make the command line invalid.
    val run = devc("--default-remote-dir", "relative")
    assertEquals(64, run.exitCode)
    assertTrue(run.stderr.contains("Usage: devc [OPTIONS] SOURCE"), run.stderr)
  }

  @Test
  fun `a git or http source is refused`() {
    val run = devc("https://example.invalid/repo.git")
    assertNotEquals(0, run.exitCode)
    assertTrue(run.stderr.contains("UnsupportedOperationException: Cloning sources from git repository"), run.stderr)
  }

  @Test
  fun `a failed build ends in a failure record and a non-zero exit`() {
    model("""{ "image": "alpine:3.20", "postCreateCommand": "exit 3" }""")
    val run = build("--format", "json")
    assertNotEquals(0, run.exitCode)
    // Records are parsed as in the JSON build test, again ignoring trailing Logging records.
    val last = run.stdout.lines().filter { it.isNotBlank() }.map { Json.decodeFromString(OutputRecord.serializer(), it) }.last { it !is OutputRecord.Logging }
    assertTrue(last is OutputRecord.BuildState.Failure && last.localizedMessage!!.contains("exited with code 3"), run.stdout)
    assertTrue(!sources.resolve("never").exists())
  }
}
