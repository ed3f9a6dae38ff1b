/*
 * Runs processes on this machine through the agent's exec API, reached over a
 * StandInAgentConnection. withExecApi gives each call a fresh agent process, bounds the body by 60
 * seconds and closes the connection when the body ends. Output is gathered with readText, and
 * processes are spawned through the start helper. The tests cover output and exit codes, a failing
 * start, stdin and kill, the environment modes and an external command-line entrypoint.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesOptions
import com.intellij.platform.eel.EelPosixProcess
import com.intellij.platform.eel.ExecuteProcessException
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.provider.utils.sendWholeText
import com.intellij.platform.eel.spawnProcess
import com.intellij.platform.ijent.fs.IjentExecPosixApi
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GrpcIjentExecApiTest {
  /** Runs [body] against the exec API of a session with a stand-in agent started with [env]. */
  private fun withExecApi(env: Map<String, String> = emptyMap(), body: suspend CoroutineScope.(IjentExecPosixApi) -> Unit) =
    StandInAgentConnection(env = env).use { connection ->
      runBlocking { withTimeout(60.seconds) { body(connection.api.exec) } }
    }

  /**
   * Receives into one reusable 4096-byte buffer until EOF, appending what each receive put before
   * the buffer's position; clear() resets that position first, and until is tested on the whole
   * text so far, which lets callers stop on a stream that never ends.
   */
  private suspend fun EelReceiveChannel.readText(until: (String) -> Boolean = { false }): String {
    val out = ByteArrayOutputStream()
    val buffer = ByteBuffer.allocate(4096)
    while (receive(buffer.clear()) != ReadResult.EOF) {
      out.write(buffer.array(), 0, buffer.position())
      if (until(out.toString())) break
    }
    return out.toString()
  }

  /**
   * The inner spawnProcess call takes exe and args, and its result is passed to the outer call,
   * which returns the started process.
   */
  private suspend fun IjentExecPosixApi.start(exe: String, vararg args: String): EelPosixProcess =
    spawnProcess(spawnProcess(exe, *args))

  @Test
  fun `a process runs remotely, its output and exit code come back, and a failing start gives its errno`() = withExecApi { api ->
    val echo = api.start("sh", "-c", "echo hello; echo oops >&2; exit 3")
    assertEquals("hello\n", echo.stdout.readText())
    assertEquals("oops\n", echo.stderr.readText())
    assertEquals(3, echo.exitCode.await())

    // A start that cannot find the program throws ExecuteProcessException instead of returning a
    // process; if nothing is thrown, error stays null and the errno check fails.
    val error = try {
      api.start("/nonexistent/ijent-test-binary")
      null
    }
    catch (err: ExecuteProcessException) {
      err
    }
    assertEquals(2, error?.errno)
  }

  @Test
  fun `a process reads what is written to its stdin and is killed`() = withExecApi { api ->
    val cat = api.start("cat")
    cat.stdin.sendWholeText("ping\n")
    // cat keeps stdout open until it ends, so reading stops at the first newline instead of
    // waiting for EOF.
    assertEquals("ping\n", cat.stdout.readText { it.endsWith("\n") })
    cat.kill()
    assertEquals(137, cat.exitCode.await())
  }

  @Test
  fun `the login environment is the default, and the minimal one stands in when no login shell runs`() {
    withExecApi { api ->
      val default = api.environmentVariables(EnvironmentVariablesOptions()).await()
      // The default options give the login environment, which is expected to share the test's HOME
      // and to find sh on its PATH.
      assertEquals(System.getenv("HOME"), default["HOME"])
      assertTrue(api.findExeFilesInPath("sh").any { it.toString().endsWith("/sh") })
    }
    // A second agent is started with PATH pointing nowhere; the default mode must then equal the
    // MINIMAL one, keep that PATH and find no sh.
    withExecApi(env = mapOf("PATH" to "/nonexistent-ijent-test")) { api ->
      val default = api.environmentVariables(EnvironmentVariablesOptions()).await()
      assertEquals("/nonexistent-ijent-test", default["PATH"])
      assertEquals(default, api.environmentVariables(EnvironmentVariablesOptions(EnvironmentVariablesOptions.Mode.MINIMAL)).await())
      assertEquals(emptyList<Any>(), api.findExeFilesInPath("sh"))
    }
  }

  @Test
  fun `an external CLI entrypoint calls back with its arguments and exits with the consumer's code`() = withExecApi { api ->
    val entrypoint = api.createExternalCli(EelExecApi.ExternalCliOptions("ijent-test-"))
    // The consumer runs in the body's scope and records the arguments of the first invocation; the
    // 42 it returns becomes the exit code of the entrypoint process.
    val seen = CompletableDeferred<List<String>>()
    val consumer = launch {
      entrypoint.consumeInvocations { process ->
        seen.complete(process.args)
        42
      }
    }
    val script = ProcessBuilder(entrypoint.path.toString(), "one", "two").start()
    // waitFor blocks a thread, so it runs on the IO dispatcher inside runInterruptible, where the
    // timeout can interrupt it.
    assertEquals(42, runInterruptible(Dispatchers.IO) { script.waitFor() })
    assertEquals(listOf("one", "two"), seen.await())
    // The consumer is a child of the body's scope, which waits for its children, so it is
    // cancelled here to let the test finish.
    consumer.cancel()
  }
}
