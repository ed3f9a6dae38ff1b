/*
 * Checks the Compose settings editor that a run configuration gets when its SDK is a Compose
 * interpreter, and the command that is built from those settings. The editor is reset from a
 * PythonRun whose SDK hands a DockerComposeCredentialsHolder to the Compose case; this fills in
 * the default command and the preview. A typed command is then applied and stored as
 * DockerComposeSettings in the configuration's copyable user data under DockerComposeSettings.KEY.
 * Those settings are put on a GeneralCommandLine, parsed into options, turned into a
 * ComposeServiceUpCmd, and the resulting command line is checked argument by argument. Invalid
 * options are refused when applied and leave the stored settings as they were.
 */
package com.intellij.docker.remote.compose

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.compose.service.DockerComposeServiceClient
import com.intellij.docker.compose.service.commands.ComposeServiceUpCmd
import com.intellij.docker.remote.DockerComposeCredentialsHolder
import com.intellij.docker.remote.DockerComposeCredentialsType
import com.intellij.docker.remote.compose.process.assertDebugIsAvailable
import com.intellij.docker.remote.compose.process.createComposeServiceCmd
import com.intellij.docker.remote.compose.process.getComposeCommandOptions
import com.intellij.docker.remote.compose.run.configuration.DockerComposeSettings
import com.intellij.docker.remote.compose.run.configuration.DockerComposeSettingsEditor
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.configuration.AbstractRunConfiguration
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.RuntimeConfigurationWarning
import com.intellij.host.Launcher
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkAdditionalData
import com.intellij.remote.RemoteSdkAdditionalData
import com.intellij.remote.ext.CredentialsCase
import com.intellij.ui.components.fields.ExpandableTextField
import java.awt.Container
import java.nio.file.Path
import kotlin.io.path.writeText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The Docker Compose settings of a run configuration whose interpreter is a Compose service, as a language plug-in's editor joins them. */
@Timeout(30)
class DockerComposeSettingsTest {
  @TempDir
  lateinit var folder: Path

  @BeforeEach
  fun load() {
    // Only loading is needed here; the returned application is not kept.
    Launcher.load()
  }

  /** A Compose interpreter: the SDK's additional data hands its credentials to the Compose case. */
  private class ComposeSdk(val credentials: DockerComposeCredentialsHolder) : Sdk, RemoteSdkAdditionalData<DockerComposeCredentialsHolder> {
    /**
     * The SDK is its own additional data, so the editor reaches the credentials through
     * sdkAdditionalData.
     */
    override val sdkAdditionalData: SdkAdditionalData get() = this
    override fun getInterpreterPath() = "python3"
    override fun getHelpersPath() = "/opt/helpers"
    /**
     * Only the case whose type is the DockerComposeCredentialsType instance, compared by identity,
     * is given the credentials.
     */
    override fun switchOnConnectionType(vararg cases: CredentialsCase<*>) {
      @Suppress("UNCHECKED_CAST")
      cases.filter { it.getType() === DockerComposeCredentialsType.getInstance() }.forEach { (it as CredentialsCase<DockerComposeCredentialsHolder>).process(credentials) }
    }
  }

  /**
   * A configuration that only carries the SDK; the editor reads the SDK through the lambda passed
   * to createEditor.
   */
  private class PythonRun(val sdk: Sdk?) : AbstractRunConfiguration()

  /**
   * Walks the tree depth first in component order; the test relies on that order putting the
   * command field first and the preview second.
   */
  private fun fields(container: Container): List<ExpandableTextField> =
    container.components.flatMap { if (it is ExpandableTextField) listOf(it) else if (it is Container) fields(it) else emptyList() }

  @Test
  fun `the editor previews the service's compose command, keeps a typed one on the configuration, and the run builds it`() {
    // A compose file with one service, web; its path is the -f file both in the preview and in the
    // built command.
    val file = folder.resolve("docker-compose.yml").also { it.writeText("services:\n  web:\n    image: alpine:3.20\n") }.toString()
    val configuration = PythonRun(ComposeSdk(DockerComposeCredentialsHolder("Stand-in", listOf(file), "web")))
    val editor = DockerComposeSettingsEditor.createEditor<PythonRun> { it.sdk }
    // Destructuring takes the first two fields found; any further fields are ignored, and fewer
    // than two throws.
    val (command, preview) = fields(editor.component)
    editor.resetFrom(configuration)
    // With nothing typed, the field's placeholder shows the default for service web: up with
    // --exit-code-from web and --abort-on-container-exit.
    assertEquals("up --exit-code-from web --abort-on-container-exit web", command.emptyText.text)
    // The preview puts the credentials' file before the override file, which is shown only by
    // name.
    assertEquals("docker compose -f $file -f <override configuration file> up --exit-code-from web --abort-on-container-exit web", preview.text)

    command.text = "-f extra.yml up -t 5 web"
    editor.applyTo(configuration)
    // The typed -f extra.yml is taken out of the command and placed after the credentials' file
    // and before the override file; the remainder, up -t 5 web, comes last.
    assertEquals(listOf("docker", "compose", "-f $file", "-f extra.yml", "-f <override configuration file>", "up -t 5 web"), preview.expandedLines)
    val settings = configuration.getCopyableUserData(DockerComposeSettings.KEY)!!
    // The typed text is stored as typed, -f included.
    assertEquals("-f extra.yml up -t 5 web", settings.commandLine)

    command.text = "up --no-such-option"
    // An unknown option makes apply throw a warning.
    assertThrows(RuntimeConfigurationWarning::class.java) { editor.applyTo(configuration) }
    // The stored command stays the last one that applied.
    assertEquals("-f extra.yml up -t 5 web", configuration.getCopyableUserData(DockerComposeSettings.KEY)!!.commandLine)

    // The options are parsed from the settings found in the command line's user data under KEY.
    val cmd = getComposeCommandOptions(GeneralCommandLine().apply { putUserData(DockerComposeSettings.KEY, settings) })
    // An up command passes the debug check, whereas the exec command further down does not.
    assertDebugIsAvailable(cmd)
    // The runtime supplies the configuration the command line is built from, including the
    // docker-compose path.
    val runtime = RemoteDockerRuntime(DockerCloudConfiguration().apply {
      customConfiguratorId = "DockerTcpConnectionConfigurator"
      apiUrl = "tcp://localhost:1"
      dockerComposeExePath = "/usr/bin/docker-compose"
    }, null)
    // The parsed options yield an up command; the cast throws if any other kind of command comes
    // back.
    val up = createComposeServiceCmd(DockerComposeServiceClient(runtime), cmd, null) as ComposeServiceUpCmd
    val line = up.withConfigurationPaths(listOf(file)).withProjectName("demo").buildCommandLine(runtime)
    // extra.yml does not appear here: the -f paths come only from withConfigurationPaths, then -p
    // and the project name, then the typed up -t 5 web split into words.
    assertEquals(listOf("-f", file, "-p", "demo", "up", "-t", "5", "web"), line.parametersList.list)

    val exec = getComposeCommandOptions(GeneralCommandLine().apply { putUserData(DockerComposeSettings.KEY, DockerComposeSettings().apply { commandLine = "exec -u root" }) })
    // exec -u root fails the debug check with a RuntimeException.
    assertThrows(RuntimeException::class.java) { assertDebugIsAvailable(exec) }
  }
}
