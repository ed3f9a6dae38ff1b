/*
 * Runs the launcher as a separate JVM process and checks its exit code and printed output for
 * one-shot actions, a headless dialog, settings and Services pages, search ranking and a Docker
 * build. Every test goes through start, which builds a java command line from the current runtime
 * and class path, writes stdin, and collects stdout and stderr together. Runs share state only
 * through folders passed as system properties, such as host.home, so a later start can see what an
 * earlier one wrote.
 */
package com.intellij.host

import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.docker
import com.intellij.host.ranker.StandInRankingServer
import java.io.File
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.io.path.createDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The start as the README's command runs it: the launcher, a program of its own, on the main classes' class path (not the tests'). */
@Timeout(300)
class StartTest {
  @TempDir
  lateinit var folder: Path

  /** Runs the start with [args] after [projectFolder], and [properties], [input] its stdin; gives its exit code and what it printed. */
  private fun start(vararg args: String, properties: List<String> = emptyList(), input: String = "", projectFolder: Path? = folder): Pair<Int, String> {
    // Drops entries ending in test-classes, so the child process gets the main classes and
    // dependencies but not this test's compiled classes.
    val classPath = System.getProperty("java.class.path").split(File.pathSeparator).filterNot { it.endsWith("test-classes") }
    // Order matters: JVM options and properties come before -cp and the main class, then the
    // project folder when it is not null, then args.
    val process = ProcessBuilder(listOf(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.awt.headless=true") +
                                 properties + listOf("-cp", classPath.joinToString(File.pathSeparator), Launcher::class.java.name) + listOfNotNull(projectFolder?.toString()) + args)
      .redirectErrorStream(true).start()
    // Closing stdin after writing lets a run that reads input reach end of stream instead of
    // blocking; with empty input it is closed at once.
    process.outputStream.use { it.write(input.toByteArray()) }
    val output = process.inputStream.bufferedReader().readText()
    // A timeout fails with the captured output as the message before exitValue is read, since
    // exitValue throws on a process that is still alive.
    assertTrue(process.waitFor(60, TimeUnit.SECONDS), output)
    return process.exitValue() to output
  }

  @Test
  fun `a one-shot start waits for the coroutines the project's opening starts, and its code says when one failed`(@TempDir config: Path) {
    folder.resolve("src").createDirectories().resolve("Main.kt").writeText("")
    val host = config.resolve("host-config.json")
    // The post-attach command sleeps before writing its file, so the file exists after exit only
    // if the start waited for that background work.
    host.writeText("""{"postAttachCommands": {"shell": "sleep 1; echo attached > attached.txt"}}""")
    val (code, output) = start("SettingsContextDump", "src/Main.kt", properties = listOf("-Ddevcontainers.host.config.path=$host"))
    assertEquals(0, code, output)
    assertTrue("SLF4J" !in output, output)
    assertEquals("attached", folder.resolve("attached.txt").readText().trim())

    // Truncated JSON makes the config unparseable, and the same start is then expected to exit
    // with 3 instead of 0.
    host.writeText("{")
    assertEquals(3, start("SettingsContextDump", "src/Main.kt", properties = listOf("-Ddevcontainers.host.config.path=$host")).first)
  }

  @Test
  fun `a dialog with no display and no answer is cancelled, and the action ends with the start's usual code`() {
    val (code, output) = start("Devcontainer.NewDevcontainer", ".")
    assertEquals(0, code, output)
    assertTrue("New Dev Container from Template" in output, output)
  }

  @Test
  fun `the default Docker connection that the first Services view makes is listed by the next run's settings page`(@TempDir home: Path) {
    // Both runs use this home folder, which is how the connection created by the first run reaches
    // the second.
    val properties = listOf("-Dhost.home=$home")
    assertEquals(0, start("--services", "Docker", properties = properties).first)
    val (code, output) = start("--settings", "Docker", properties = properties)
    assertEquals(0, code, output)
    assertTrue("[+]\n[-]\nDocker\n" in output, output)
  }

  @Test
  fun `a key set in one run ranks the next run's search through the ranking server, a refused key ends with the key store's notice, a mode without its argument is bad usage`(@TempDir home: Path) {
    StandInRankingServer(setOf("sk-good")).use { server ->
      val properties = listOf("-Dhost.home=$home", "-Dsearch.everywhere.decisions.url=${server.url}")
      assertEquals(0, start("SearchEverywhere.SetOpenAiKey", properties = properties, input = "sk-good\n").first)
      // Each mode flag is given with nothing after it, the connector run also without a project
      // folder, and every one must exit with 2.
      assertEquals(2, start("--search").first)
      assertEquals(2, start("--settings").first)
      assertEquals(2, start("--services").first)
      assertEquals(2, start("--connector", "--recent", projectFolder = null).first)
      val (code, output) = start("--search", "set the openai key", properties = properties + "-Dsearch.everywhere.actions.ranker=decisions")
      assertEquals(0, code, output)
      // Takes the indented lines under the Actions heading and splits each into a leading number
      // and the action text; the expected numbers count down from the list size, so the key's
      // action must rank first.
      val items = output.substringAfter("Actions\n").lines().takeWhile { it.startsWith("  ") }.map { it.trim().split(" ", limit = 2) }
      assertEquals(listOf(listOf("${items.size}", "Set OpenAI API Key for Search Everywhere"), listOf("${items.size - 1}", "Set Jev API Key for Search Everywhere")),
                   items.take(2), output)

      // The Jev ranker's key, which the server refuses, goes to the same URL.
      assertEquals(0, start("SearchEverywhere.SetJevKey", properties = properties, input = "sk-refused\n").first)
      val (refusedCode, refused) = start("--search", "set the openai key", properties = properties + "-Dsearch.everywhere.actions.ranker=jev")
      assertEquals(1, refusedCode, refused)
      assertTrue("NOTIFICATION [WARNING] Jev API key refused" in refused, refused)
    }
  }

  /** The one test that serves the default socket, `/var/run/docker.sock`, which the IDE's default connection reaches. */
  @Test
  fun `the mounted-sources build on the engine of the default socket opens its workspace through the stand-in agent`() {
    // The engine listens on the default socket path and is closed by use when the block ends, also
    // when an assertion fails.
    StandInDockerEngine().start().listen(Path.of("/var/run/docker.sock")).use { engine ->
      val java = Path.of(System.getProperty("java.home"), "bin")
      folder.resolve(".devcontainer").createDirectories().resolve("devcontainer.json")
        .writeText("""{ "image": "alpine:3.20", "containerEnv": { "PATH": "$java:/usr/bin:/bin" } }""")
      val (code, output) = start("Devcontainer.CreateWithMountedSources", ".devcontainer/devcontainer.json",
                                 properties = listOf("-Ddevcontainers.native.mode=true"))
      assertEquals(0, code, output)
      assertTrue("docker.eel.open.project.loaded" in output, output)
      assertTrue(engine.docker("ps", "--format", "{{.Names}}").isNotEmpty(), output)
    }
  }
}
