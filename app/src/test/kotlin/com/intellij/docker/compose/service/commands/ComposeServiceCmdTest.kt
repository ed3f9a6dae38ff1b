package com.intellij.docker.compose.service.commands

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import java.nio.file.Path
import kotlin.io.path.readText
import kotlin.io.path.writeText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** `docker compose exec` and `run` of a service: the command lines, the override file of `run`, and a run on the stand-in engine. */
@Timeout(60)
class ComposeServiceCmdTest {
  @TempDir
  lateinit var folder: Path

  @BeforeEach
  fun load() {
    Launcher.load()
  }

  /**
   * The TCP configurator with an API URL makes the runtime pass that URL as DOCKER_HOST. The
   * compose path becomes the command line's executable.
   */
  private fun configuration(url: String) = DockerCloudConfiguration().apply {
    customConfiguratorId = "DockerTcpConnectionConfigurator"
    apiUrl = url
    dockerComposeExePath = "/usr/bin/docker-compose"
  }

  /**
   * Always writes docker-compose.yml, replacing any earlier text, and returns its path as a
   * string.
   */
  private fun composeFile(text: String): String = folder.resolve("docker-compose.yml").also { it.writeText(text) }.toString()

  @Test
  fun `exec runs the command in the service with its variables and working folder, and needs a command`() {
    val runtime = RemoteDockerRuntime(configuration("tcp://localhost:1"), null)
    composeFile("services:\n  web:\n    image: alpine:3.20\n")
    // The configuration path given is the folder, yet the line must name the docker-compose.yml
    // inside it.
    val exec = ComposeServiceExecCmd(runtime).withConfigurationPaths(listOf(folder.toString())).withProjectName("demo")
      .withServiceNames(listOf("web")).withEnvironment(mapOf("MODE" to "dev")).withWorkingDir("/srv").withSetupWorkingDirectory(true)
      .withSaveAllDocuments(false)
    // Without withCommand, building the line throws IllegalArgumentException.
    assertThrows(IllegalArgumentException::class.java) { exec.buildCommandLine(runtime) }
    val line = exec.withCommand("ls", "-l").buildCommandLine(runtime)
    // exec gets -T, each variable as -e NAME=value and the working folder as -w, all placed before
    // the service and its command.
    assertEquals(listOf("-f", folder.resolve("docker-compose.yml").toString(), "-p", "demo", "exec", "-T", "-e", "MODE=dev", "-w", "/srv", "web", "ls", "-l"),
                 line.parametersList.list)
    assertEquals("/usr/bin/docker-compose", line.exePath)
    assertEquals("tcp://localhost:1", line.environment["DOCKER_HOST"])
  }

  @Test
  fun `run lays an override with the service's command, escaped variables and volumes over the files, and runs it`() {
    StandInDockerEngine().start().use { engine ->
      val runtime = RemoteDockerRuntime.create(configuration(engine.url), null)
      // The version '2.4' is carried into the override, which must start with the same version in
      // double quotes.
      val file = composeFile("version: '2.4'\nservices:\n  web:\n    image: alpine:3.20\n")
      val run = ComposeServiceRunCmd(runtime).withConfigurationPaths(listOf(file)).withProjectName("demo").withServiceNames(listOf("web"))
        .withCommand("sh", "-c", "echo \$HOME").withEnvironment(mapOf("PRICE" to "5\$")).withSaveAllDocuments(false)
        .withVolumesBinding(DockerVolumeBindingImpl("/cache", "cache", false), DockerVolumeBindingImpl("/src", folder.toString(), true))
      val line = run.buildCommandLine(runtime)
      val args = line.parametersList.list
      // The second -f, at index 3, is the generated override, and its path is read back from the
      // arguments. run adds --no-deps and -T before the service.
      assertEquals(listOf("-f", file, "-f", args[3], "-p", "demo", "run", "--no-deps", "-T", "web"), args)
      val override = Path.of(args[3]).readText()
      assertTrue(override.startsWith("version: \"2.4\""), override)
      // Compose expands "$", so each literal dollar in the command and the environment is doubled
      // in the override: $HOME becomes $$HOME and 5$ becomes 5$$.
      assertTrue(override.contains("echo \$\$HOME") && override.contains("PRICE: \"5\$\$\""), override)
      // The named volume "cache" becomes a volume mount and the folder path a bind mount. The
      // named volume is also declared in the top-level volumes section.
      assertTrue(Regex("type: \"volume\"\\s+source: \"cache\"").containsMatchIn(override), override)
      assertTrue(Regex("type: \"bind\"\\s+source: \"$folder\"").containsMatchIn(override), override)
      assertTrue(Regex("\nvolumes:\\s+cache: \\{}").containsMatchIn(override), override)

      // The last line of the detached run's output is taken as the container's name or id.
      val output = run.execDetached()
      val container = runtime.findContainerByNameOrId(output.lines().last())!!.agentContainer
      // Compose labels the container with its service name.
      assertEquals("web", container.containerLabels["com.docker.compose.service"])
    }
  }
}
