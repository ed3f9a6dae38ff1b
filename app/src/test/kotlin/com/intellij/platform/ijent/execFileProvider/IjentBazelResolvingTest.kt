/*
 * Checks that, in a checkout marked by a .git folder, an agent binary is found by asking the
 * checkout's bazel.cmd for the execution root and for the files of the ijent_binaries target. The
 * script logs each call and answers info with execRoot. It answers cquery with two relative paths,
 * of which only the x86_64 one exists on disk. The application is loaded for the resolution and
 * disposed afterwards.
 */
package com.intellij.platform.ijent.execFileProvider

import com.intellij.host.Launcher
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import kotlin.time.Duration.Companion.seconds

class IjentBazelResolvingTest {
  @Test
  fun `a dev build's agent binary is resolved through the checkout's bazel script, once`(@TempDir checkout: Path) {
    Files.createDirectories(checkout.resolve(".git"))
    val execRoot = checkout.resolve("execroot")
    val binary = Files.createDirectories(execRoot.resolve("bazel-out/bin")).resolve("ijent-x86_64-unknown-linux-musl-release")
    Files.createFile(binary)
    // A stand-in for Bazel: no Bazel is installed here.
    Files.writeString(checkout.resolve("bazel.cmd"), """
      #!/bin/sh
      echo "$@" >> calls.log
      case "$1" in
        info) echo "$execRoot"; echo ;;
        cquery) echo bazel-out/bin/ijent-x86_64-unknown-linux-musl-release; echo bazel-out/bin/ijent-aarch64-unknown-linux-musl-release ;;
        *) exit 2 ;;
      esac
    """.trimIndent() + "\n").toFile().setExecutable(true)
    // idea.home.path points at checkout/community, one level below the folder holding .git and
    // bazel.cmd; it is cleared in finally so later tests do not see it.
    System.setProperty("idea.home.path", checkout.resolve("community").toString())
    val application = Launcher.load()
    try {
      runBlocking {
        withTimeout(30.seconds) {
          assertEquals(binary, resolveIjentBazelBinary("ijent-x86_64-unknown-linux-musl-release"))
          // The aarch64 path is listed by cquery but has no file under execRoot, so resolution
          // yields null.
          assertNull(resolveIjentBazelBinary("ijent-aarch64-unknown-linux-musl-release"), "listed, but not built")
        }
      }
      // Two logged calls after two lookups shows the info and cquery answers are reused for the
      // second binary instead of queried again; calls.log is read from the checkout, so the script
      // runs there.
      assertEquals(listOf("info execution_root", "cquery --output=files //fleet/native/ijent:ijent_binaries"),
                   Files.readAllLines(checkout.resolve("calls.log")))
    }
    finally {
      System.clearProperty("idea.home.path")
      Disposer.dispose(application)
    }
  }
}
