package com.intellij.clouds.docker.gateway.host

import com.intellij.host.Launcher
import java.nio.file.Path
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.io.path.fileSize
import kotlin.io.path.isRegularFile
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** A project opened in the IDE of a dev container runs the postAttach commands of the container's host config. */
@Timeout(30)
class DockerDevcontainerHostInitializerTest {
  @AfterEach
  fun clear() {
    System.clearProperty("devcontainers.host.config.path")
  }

  /** Opens [folder] through the start and waits until [done] holds, at most 20 seconds. */
  private fun open(folder: Path, done: () -> Boolean) {
    val application = Launcher.load()
    application.openProject(folder)
    runBlocking {
      withTimeoutOrNull(20_000) {
        while (!done()) delay(50)
      }
    }
    application.dispose()
  }

  @Test
  fun `the postAttach commands of the host config run in the project folder, as a shell line or a program with its arguments`(@TempDir config: Path, @TempDir folder: Path) {
    val file = config.resolve("host-config.json")
    file.writeText("""{"postAttachCommands": {"shell": "echo attached > attached.txt", "args": ["sh", "-c", "pwd > workdir.txt; exit 3"]}}""")
    System.setProperty("devcontainers.host.config.path", file.toString())
    open(folder) { listOf("attached.txt", "workdir.txt").all { folder.resolve(it).run { isRegularFile() && fileSize() > 0 } } }
    assertEquals("attached", folder.resolve("attached.txt").readText().trim())
    assertEquals(folder.toRealPath().toString(), folder.resolve("workdir.txt").readText().trim())
  }
}
