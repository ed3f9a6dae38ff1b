/*
 * Builds a dev container through DevcontainersOnSsh.build by connecting over SSH to an Sshd on
 * loopback. Each session gets a PATH that includes the running JDK and a DOCKER_HOST that points
 * at a StandInDockerEngine. user.home points at the sshd's folder during the build. finally
 * restores user.home, deletes the /tmp copies of the devcontainersCliModuleClasspath jars,
 * disconnects the agent, and disposes the SSH service and the application. The result is checked
 * by comparing its sources path with the local sources folder.
 */
package com.intellij.clouds.docker.gateway.build

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.devcontainers.sourcesPath
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.connectedAgent
import com.intellij.remote.AuthType
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.Sshd
import com.intellij.ssh.config.unified.SshConfig
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** `devc` run on an SSH host (Debian's sshd on loopback, with this JDK) against the stand-in engine. */
@Timeout(120)
class DevcontainersOnSshTest {
  @Test
  fun `a dev container is built on an SSH host, java checked, the jars of the CLI uploaded and run, its JSON records read and the container found`(@TempDir sources: Path) {
    val application = Launcher.load()
    val home = System.getProperty("user.home")
    StandInDockerEngine().start().use { engine ->
      val javaBin = Path.of(System.getProperty("java.home"), "bin")
      // The sshd config sets PATH and DOCKER_HOST for each session, so commands run over SSH find
      // java and reach the engine.
      Sshd("AcceptEnv LANG LC_*\nSetEnv PATH=$javaBin:/usr/bin:/bin DOCKER_HOST=${engine.url}\n").use { sshd ->
        val uploaded = devcontainersCliModuleClasspath.map { Path.of("/tmp", it.fileName.toString()) }
        val agent = engine.connectedAgent()
        try {
          // Switched to the sshd's folder for the build and restored in finally.
          System.setProperty("user.home", sshd.dir.toString())
          val model = sources.resolve(".devcontainer").createDirectories().resolve("devcontainer.json")
          model.writeText("""{ "image": "alpine:3.20" }""")
          // Logs in as root on the sshd's port using a key pair with the sshd's client key.
          val sshConfig = SshConfig.create(false, "127.0.0.1", sshd.port, "root", AuthType.KEY_PAIR, sshd.clientKey.toString()).apply {
            // ACCEPT_NEW lets the first connection accept the sshd's new host key instead of
            // failing verification.
            connectionConfigPatch = SshConnectionConfigPatch(SshConnectionConfigPatch.HostKeyVerifier(false, StrictHostKeyChecking.ACCEPT_NEW))
          }
          val devcontainer = runBlocking {
            // Model and sources are passed as remote paths; on loopback they are the same folders
            // as here.
            DevcontainersOnSsh.build(agent, sshConfig, DevcontainerDeployContext.BuildFromRemoteSources(model.toString(), sources.toString()), "/workspaces")
          }
          // Both sides are resolved to real paths, so symlinks in the temp folder path cannot
          // cause a mismatch.
          assertEquals(sources.toRealPath(), devcontainer.sourcesPath!!.toRealPath())
        }
        finally {
          System.setProperty("user.home", home)
          uploaded.forEach { Files.deleteIfExists(it) }
          agent.disconnect()
          // The SSH service is disposed before the application it belongs to.
          SshConnectionService.instance.dispose()
          application.dispose()
        }
      }
    }
  }
}
