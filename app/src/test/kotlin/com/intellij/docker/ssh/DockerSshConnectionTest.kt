/*
 * Connects the Docker agent to an engine over SSH. A local sshd is started, a shell script in its
 * directory runs the docker client with DOCKER_HOST set to the engine's url, and an SSH config
 * registered with SshConfigManager is named in the Docker configuration's contributed data. The
 * test checks that the agent lists containers, that the CLI reports a version, that the
 * configurator finds ssh-keygen, and that an unknown SSH config id is rejected. user.home points
 * at the sshd's directory during the test and is restored in finally, together with the agent, its
 * scope and the SSH service.
 */
package com.intellij.docker.ssh

import com.intellij.docker.DockerAgentConnector
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.connection.DockerConnectionConfigurator
import com.intellij.docker.connection.createDockerCli
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.remote.AuthType
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.Sshd
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.config.unified.SshConfigManager
import com.intellij.ssh.ui.unified.SshUiData
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows

/** An engine reached over SSH: Debian's sshd on loopback, whose `docker` is the installed client aimed at the stand-in engine. */
@Timeout(90)
class DockerSshConnectionTest {
  @Test
  fun `an engine over SSH serves the agent through dial-stdio and the local docker through a forwarder`() {
    Launcher.load()
    // Saved before user.home is changed below, then put back in finally.
    val home = System.getProperty("user.home")
    Sshd("AcceptEnv LANG LC_*").use { sshd ->
      StandInDockerEngine().start().use { engine ->
        System.setProperty("user.home", sshd.dir.toString())
        val scope = CoroutineScope(SupervisorJob())
        val agent = DockerAgent.createInstance(scope)
        try {
          val remoteDocker = sshd.dir.resolve("docker")
          // exec with "$@" passes the arguments on unchanged, so each command runs against the
          // engine's url.
          Files.writeString(remoteDocker, "#!/bin/sh\nDOCKER_HOST=${engine.url} exec docker \"$@\"\n")
          remoteDocker.toFile().setExecutable(true)
          val sshConfig = SshConfig.create(false, "127.0.0.1", sshd.port, "root", AuthType.KEY_PAIR, sshd.clientKey.toString()).apply {
            // ACCEPT_NEW accepts the loopback server's host key the first time it is seen, instead
            // of failing the host key check.
            connectionConfigPatch = SshConnectionConfigPatch(SshConnectionConfigPatch.HostKeyVerifier(false, StrictHostKeyChecking.ACCEPT_NEW))
          }
          SshConfigManager.getInstance(null).applyData(listOf(SshUiData.create(sshConfig)), null)
          val configuration = DockerCloudConfiguration().apply {
            customConfiguratorId = "DockerSshConnectionConfigurator"
            contributedData = mutableMapOf("DockerSshConnectionConfigurator.SshConfigId" to sshConfig.id)
            autoDetectExePaths = false
            dockerExePath = remoteDocker.toString()
          }
          val configurator = DockerConnectionConfigurator.findById("DockerSshConnectionConfigurator")!!
          runBlocking {
            DockerAgentConnector(configuration, agent).connect()
            // The engine is fresh, so the agent lists zero containers.
            assertEquals(0, agent.obtainContainers().getOrThrow().size)
            assertTrue(configuration.createDockerCli().version().toString().isNotBlank())
            assertEquals("/usr/bin/ssh-keygen", configurator.commandLocator!!(configuration, "ssh-keygen"))
          }
          val unknown = DockerCloudConfiguration().apply { contributedData = mutableMapOf("DockerSshConnectionConfigurator.SshConfigId" to "none") }
          // An SSH config id that SshConfigManager does not hold makes configureConnection throw
          // IllegalArgumentException.
          assertThrows<IllegalArgumentException> { runBlocking { configurator.configureConnection(unknown) } }
        }
        finally {
          System.setProperty("user.home", home)
          agent.disconnect()
          scope.cancel()
          SshConnectionService.instance.dispose()
        }
      }
    }
  }
}
