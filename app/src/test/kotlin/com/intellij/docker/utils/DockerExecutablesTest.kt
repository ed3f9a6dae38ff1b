/*
 * Checks the helpers that find programs and build command lines, and SingleTaskExecutor. Program
 * lookup starts real processes on this machine through CliExecutor. The Podman command lines are
 * run with /bin/echo or /usr/bin/env as the executable, so the arguments or the environment come
 * back as output. The executor test submits tasks from the Swing thread and counts how many run at
 * once.
 */
package com.intellij.docker.utils

import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.PodmanCliExecutor
import com.intellij.docker.cli.createPodmanDockerCli
import com.intellij.docker.cli.sshDialStdio
import com.intellij.docker.podman.PodmanInstanceConnection
import java.nio.file.Files
import java.nio.file.Path
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.SwingUtilities
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** Finding programs on this machine's PATH, the Podman command lines, and the one-at-a-time task executor. */
@Timeout(30)
class DockerExecutablesTest {
  @Test
  fun `programs are found on the PATH, and a missing one falls back to its name`() = runBlocking {
    val sh = tryFindExePath("sh", isRemote = false) { CliExecutor(it) }
    // The found path must be absolute, executable and end in /sh.
    assertTrue(Path.of(sh).isAbsolute && Files.isExecutable(Path.of(sh)) && sh.endsWith("/sh"), sh)
    assertEquals(sh, which("sh") { CliExecutor(it) })
    assertEquals("no-such-program-11", tryFindExePath("no-such-program-11", isRemote = false) { CliExecutor(it) })
    // remote: `which`, then `where`, fail for the first name; the second is found
    assertEquals(sh, tryFindExePath(listOf("no-such-program-11", "sh"), isRemote = true, cliProvider = { CliExecutor(it) }))
    assertEquals("no-such-program-11", tryFindExePath(listOf("no-such-program-11"), isRemote = true, cliProvider = { CliExecutor(it) }))
  }

  @Test
  fun `Podman's dial-stdio command line and its system connection`() = runBlocking {
    // /bin/echo prints its arguments, so the output is the command line that would be given to
    // Podman.
    val process = PodmanCliExecutor("/bin/echo").sshDialStdio("machine1", "core")
    assertEquals("machine ssh --username core machine1 podman system dial-stdio", process.inputStream.reader().readText().trim())
    val connected = createPodmanDockerCli(PodmanCliExecutor("/usr/bin/env"), PodmanInstanceConnection.SystemConnection("remote1"))
    // env prints its environment, where the system connection appears as CONTAINER_CONNECTION.
    assertTrue(connected.run() { lines -> lines.contains("CONTAINER_CONNECTION=remote1") })
  }

  @Test
  fun `tasks run one at a time and a task still waiting gives way to a newer one`() {
    // one thread, so the tasks reach the executor's queue in the order they were given
    val thread = Executors.newSingleThreadExecutor()
    val executor = SingleTaskExecutor(CoroutineScope(SupervisorJob() + thread.asCoroutineDispatcher()), "test")
    val running = AtomicInteger()
    val finished = Collections.synchronizedList(mutableListOf<Int>())
    val firstStarted = CompletableDeferred<Unit>()
    val done = CountDownLatch(2)
    // Each task asserts that it is the only one running, then holds for 200 ms; its result
    // callback records n and counts down the latch.
    fun submit(n: Int) = executor.exec({
      assertEquals(1, running.incrementAndGet())
      firstStarted.complete(Unit)
      delay(200)
      running.decrementAndGet()
      n
    }, { result -> finished += result.getOrThrow(); done.countDown() })
    SwingUtilities.invokeAndWait { submit(1) }
    runBlocking { firstStarted.await() }
    // Task 1 is already running when 2 and 3 arrive together, so 2 is still waiting when 3 comes
    // and gives way to it; only 1 and 3 finish, which is why the latch counts two.
    SwingUtilities.invokeAndWait { submit(2); submit(3) }
    assertTrue(done.await(10, TimeUnit.SECONDS))
    assertEquals(listOf(1, 3), finished)
    executor.cancel()
    thread.shutdown()
  }
}
