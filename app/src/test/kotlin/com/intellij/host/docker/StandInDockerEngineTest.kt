package com.intellij.host.docker

import com.intellij.host.waitFor
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.io.path.writeText
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The installed `docker` program's own flows against the stand-in engine on a free loopback port. */
@Timeout(60)
class StandInDockerEngineTest {
  @TempDir
  lateinit var folder: Path
  private lateinit var engine: StandInDockerEngine

  @BeforeEach
  fun start() {
    engine = StandInDockerEngine().start()
    assertEquals(0, docker("pull", "alpine:3.20").first)
  }

  @AfterEach
  fun stop() = engine.close()

  /** The exit code and the output of the client. */
  private fun docker(vararg args: String): Pair<Int, String> {
    val process = ProcessBuilder(listOf("docker") + args).directory(folder.toFile()).redirectErrorStream(true).apply {
      environment() += mapOf("DOCKER_HOST" to engine.url, "DOCKER_CONFIG" to folder.resolve(".docker").toString(), "DOCKER_BUILDKIT" to "0")
    }.start()
    val output = process.inputStream.bufferedReader().readText()
    assertTrue(process.waitFor(20, TimeUnit.SECONDS))
    return process.exitValue() to output
  }

  @Test
  fun `an image is found by the short name and by the full one`() {
    val (code, output) = docker("create", "--name", "c1", "alpine:3.20", "sh", "-c", "echo hello")
    assertEquals(0, code, output)
    assertEquals("[alpine:3.20]", docker("image", "inspect", "--format", "{{.RepoTags}}", "docker.io/library/alpine:3.20").second.trim())
    assertEquals(1, docker("image", "inspect", "alpine").first)
  }

  @Test
  fun `run with --rm prints the command's output and its exit code, and removes the container`() {
    assertEquals(0 to "run-ok\n", docker("run", "--rm", "alpine:3.20", "echo", "run-ok"))
    assertEquals(3 to "out\n", docker("run", "--rm", "alpine:3.20", "sh", "-c", "echo out; exit 3"))
    assertEquals("", docker("ps", "-aq").second)
  }

  @Test
  fun `ps filters by name, label, status, exit code and ancestor`() {
    docker("create", "--name", "c1", "--label", "k=v", "alpine:3.20")
    docker("pull", "busybox")
    docker("create", "--name", "c2", "busybox")
    docker("run", "--name", "c3", "alpine:3.20", "sh", "-c", "exit 3")
    val names = { filter: String -> docker("ps", "-a", "--format", "{{.Names}}", "--filter", filter).second }
    assertEquals(listOf("c1\n", "c1\n", "c3\n", "c3\n", "", "c3\nc1\n"),
                 listOf("name=c1", "label=k=v", "status=exited", "exited=3", "exited=0", "ancestor=alpine:3.20").map(names))
    assertEquals("c2\nc1\n", docker("ps", "--format", "{{.Names}}", "--filter", "status=created").second)
  }

  @Test
  fun `the log of a TTY container is its raw output, and a detached exec answers while its command runs`() {
    docker("run", "-d", "-t", "--name", "t", "alpine:3.20", "sh", "-c", "echo tty-out; sleep 30")
    waitFor("the TTY container's output") { docker("logs", "t").second.isNotEmpty() }
    assertEquals(0 to "tty-out\n", docker("logs", "t"))
    val started = System.nanoTime()
    assertEquals(0 to "", docker("exec", "-d", "t", "sleep", "30"))
    assertTrue(System.nanoTime() - started < TimeUnit.SECONDS.toNanos(10))
  }

  @Test
  fun `docker login checks the password against a registry on this machine`() {
    LocalRegistry("dev" to "secret").use { registry ->
      val (refused, answer) = docker("login", registry.host, "-u", "dev", "-p", "wrong")
      assertTrue(refused != 0 && "unauthorized: authentication required" in answer, answer)
      val (code, output) = docker("login", registry.host, "-u", "dev", "-p", "secret")
      assertTrue(code == 0 && "Login Succeeded" in output, output)
    }
  }

  @Test
  fun `a RUN step's output goes to the build, and a failing one fails it with its exit code`() {
    folder.resolve("Dockerfile").writeText("FROM alpine:3.20\nENV GREETING=hi\nRUN echo \"step \$GREETING\"\n")
    val (code, output) = docker("build", "-t", "t1", ".")
    assertEquals(0, code, output)
    assertTrue(output.contains("\nstep hi\n"), output)
    folder.resolve("Dockerfile").writeText("FROM alpine:3.20\nRUN echo before; exit 3\nRUN echo after\n")
    val (failed, failure) = docker("build", "-t", "t2", ".")
    assertEquals(3, failed, failure)
    assertTrue(failure.contains("before") && !failure.contains("\nafter"), failure)
  }

  @Test
  fun `the engine's end ends the processes of its containers`() {
    docker("run", "-d", "--name", "s", "alpine:3.20", "sh", "-c", "sleep 300; echo")
    val pid = docker("inspect", "--format", "{{.State.Pid}}", "s").second.trim().toLong()
    val processes = ProcessHandle.of(pid).get().let { listOf(it) + it.descendants().toList() }
    assertEquals(2, processes.size)
    engine.close()
    processes.forEach { it.onExit().get(5, TimeUnit.SECONDS) }
  }
}
