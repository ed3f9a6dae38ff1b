package com.intellij.docker.remote

import com.google.common.net.HostAndPort
import com.intellij.docker.AbstractDockerProcessConnectionData
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.docker.remote.run.runtime.DockerAgentDeploymentConfigImpl
import com.intellij.docker.remoteRunRuntime.RemoteDockerApplicationRuntime
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.remote.RemoteSdkAdditionalData
import com.intellij.remote.RemoteSdkException
import com.intellij.remote.ext.CredentialsCase
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.util.PathMappingSettings
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.io.path.readText
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** A Docker remote SDK (an interpreter in an image) as a language plug-in joins it: its connection, its container, a command in it. */
@Timeout(60)
class DockerRemoteSdkTest {
  /**
   * JUnit gives each test a new folder; it is the host side of the /src mapping, so the command's
   * out.txt appears here.
   */
  @TempDir
  lateinit var folder: Path
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication

  @BeforeEach
  fun start() {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    engine.addServer()
  }

  @AfterEach
  fun stop() {
    // Teardown runs in the reverse order of start(): the application is disposed first, then the
    // engine is closed.
    application.dispose()
    engine.close()
  }

  /** An SDK's additional data holding Docker credentials, as the remote SDK framework keeps it. */
  private class SdkData(val credentials: DockerCredentialsHolder) : RemoteSdkAdditionalData<DockerCredentialsHolder> {
    /**
     * The first test checks that the connection reports this interpreter path back unchanged.
     */
    override fun getInterpreterPath() = "/usr/bin/python3"
    override fun getHelpersPath() = "/opt/helpers"
    /**
     * Only cases whose type is the very DockerCredentialsType object (compared by identity)
     * receive the credentials; every other case is never processed.
     */
    override fun switchOnConnectionType(vararg cases: CredentialsCase<*>) {
      // The filter on the type is what makes the unchecked cast hold.
      @Suppress("UNCHECKED_CAST")
      cases.filter { it.getType() === DockerCredentialsType }.forEach { (it as CredentialsCase<DockerCredentialsHolder>).process(credentials) }
    }
  }

  /**
   * The id and the account name are both read again from the same credentials holder on each call.
   */
  private fun connectionData(data: SdkData) = object : AbstractDockerProcessConnectionData(data) {
    override fun getId() = "docker://${DockerProcessUtil.getDockerCredentialsHolder(myCommonCredentials).imageName}"
    override fun getDockerAccountName() = DockerProcessUtil.getDockerCredentialsHolder(myCommonCredentials).accountName
  }

  @Test
  fun `the SDK's container runs a command with the SDK's variables, ports and mapped folders on its connection`() {
    val settings = DockerContainerSettings().apply {
      // BAD=NAME has an '=' in the variable name; the test later checks that the prepared config
      // leaves it out.
      envVars = listOf(DockerEnvVarImpl("GREETING", "hello"), DockerEnvVarImpl("BAD=NAME", "x"))
    }
    val data = SdkData(DockerCredentialsHolder("Stand-in", "alpine:3.20", settings))
    val connection = connectionData(data)
    assertEquals("/usr/bin/python3", connection.getInterpreterPath())
    // Resolves the connection's account to the registered server and pulls the image, so the
    // container created from it below has the image available.
    val runtime = RemoteDockerRuntime.create(connection.account, null)
    runtime.pullImage("alpine:3.20")

    // The mapping with a null local side goes through setupVolumesBinds as well; only the /src
    // binding is checked, through the output file.
    val mappings = PathMappingSettings(listOf(PathMappingSettings.PathMapping(folder.toString(), "/src"), PathMappingSettings.PathMapping(null, "/skipped")))
    val config = DockerAgentDeploymentConfigImpl("alpine:3.20", DockerProcessUtil.setupVolumesBinds(mappings, settings).build())
    val commandLine = GeneralCommandLine().withEnvironment(mapOf("MODE" to "sdk"))
    // Merges the settings and the command line's MODE=sdk into the config and exposes port 8080
    // from the bind ports; the test asserts on the port and variables next.
    DockerProcessUtil.prepareConfig(config, commandLine, settings, DockerProcessUtil.getWebServerBindPorts(HostAndPort.fromParts("localhost", 8080)), false, true)
    // The stand-in engine runs the command in the container's folder, where /src is mounted as src.
    config.withCommand("sh", "-c", "echo \"\$GREETING \$MODE\" > src/out.txt")
    assertEquals(listOf(8080), config.exposedPorts.toList())
    // The variable whose name holds '=' is absent, while GREETING and MODE get through, as the
    // output checked below shows.
    assertFalse(config.envVars.any { it?.name == "BAD=NAME" })

    // Creates the container without starting it; the runtime must then find it by its id.
    val container = RemoteDockerApplicationRuntime.create(runtime, config)
    assertEquals(container.containerId, runtime.findContainerByNameOrId(container.containerId)!!.containerId)
    // Starting and waiting are futures, each bounded at 10 seconds; exit code 0 means the shell
    // ran the echo.
    container.agentContainer.startContainer().get(10, TimeUnit.SECONDS)
    assertEquals(0, container.agentContainer.waitForExit().get(10, TimeUnit.SECONDS))
    // GREETING from the settings and MODE from the command line both reach the shell, giving
    // "hello" and "sdk" joined by a space.
    assertEquals("hello sdk", folder.resolve("out.txt").readText().trim())
    container.removeContainer()
    // After removal, the id must no longer appear among the runtime's containers.
    assertFalse(runtime.getContainers().any { it.containerId == container.containerId })
  }

  @Test
  fun `a connection that is not named or not there is an SDK error`() {
    // Reading account resolves the server, so a null name and the unregistered name Gone each
    // throw there.
    assertThrows(RemoteSdkException::class.java) { connectionData(SdkData(DockerCredentialsHolder(null, "alpine"))).account }
    assertThrows(RemoteSdkException::class.java) { connectionData(SdkData(DockerCredentialsHolder("Gone", "alpine"))).account }
  }
}
