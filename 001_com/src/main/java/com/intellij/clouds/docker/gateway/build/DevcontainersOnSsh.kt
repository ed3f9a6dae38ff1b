/*
 * Builds a devcontainer on a remote machine over SSH by running the Devcontainers CLI there on the
 * JVM. The build first runs "java -version" remotely and uploads the local CLI classpath elements
 * over SFTP. It then runs the CLI main class with JSON output and passes the process, the terminal
 * pipe and an AtomicReference to buildOutput, reading the final build state from that reference
 * afterwards. A success state yields a container id, which is looked up through the Docker agent
 * and wrapped as a Devcontainer; a missing or failed state throws. Progress goes to the
 * coroutine's terminal printer when one exists, otherwise to the logger.
 */
package com.intellij.clouds.docker.gateway.build

import com.intellij.clouds.docker.devcontainers.cli.Main
import com.intellij.clouds.docker.devcontainers.cli.output.OutputRecord.BuildState
import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.utils.displayCompletableOperation
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ssh.connectionBuilder
import com.intellij.ssh.ConnectionBuilder
import com.intellij.ssh.config.unified.SshConfig
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext
import kotlin.io.path.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

object DevcontainersOnSsh {
  internal val logger = Logger.getInstance(DevcontainersOnSsh::class.java)
  internal val json = Json

  suspend fun build(
    agent: DockerAgent,
    sshConfig: SshConfig,
    buildFromRemoteSources: DevcontainerDeployContext.BuildFromRemoteSources,
    defaultRemoteDir: String
  ): Devcontainer {
    val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
    val terminalPipe = printer?.let { DockerTerminalPipe.WithTty.asPipe(it) }
    val localCliClasspathElements = devcontainersCliModuleClasspath
    val remoteWorkingDir = "/tmp"
    // Elements are uploaded straight into the working directory, and the classpath built below
    // uses the same directory, so the two must stay in step.
    val remoteCliDir = remoteWorkingDir
    val connectionBuilder = sshConfig.copyToCredentials().connectionBuilder()
    // Without a terminal, the progress goes to the log.
    val ijTtyPrintln = terminalPipe.asTtySinkOrNull() ?: object : TtySink {
      override fun ttyPrintln(text: String) = logger.info(text)
    }
    checkJavaVersion(connectionBuilder, ijTtyPrintln)
    logger.info("Uploading Devcontainers CLI classpath elements $localCliClasspathElements to $remoteCliDir on SSH machine $sshConfig")
    connectionBuilder.openSftpChannel().use { sftpChannel ->
      ijTtyPrintln.displayCompletableOperation(DockerGatewayBundle.message("devcontainer.ssh.uploading.cli")) {
        for (file in localCliClasspathElements) {
          withNestedOperation(file.name) {
            sftpChannel.uploadFileOrDir(file.toFile(), remoteCliDir, file.toFile().name)
          }
        }
      }
    }
    // Each entry uses the file name the element was uploaded under, joined with ':'; for example,
    // elements a.jar and a directory named cli give "/tmp/a.jar:/tmp/cli".
    val ccp = localCliClasspathElements.joinToString(":") { "$remoteCliDir/${it.name}" }
    val mainClass = Main::class.java.name
    val argsToMainMethod = arrayOf(
      "--format",
      "json",
      "--config",
      buildFromRemoteSources.remoteModelPath,
      "--default-remote-dir",
      defaultRemoteDir,
      buildFromRemoteSources.remoteSourcesPath
    )
    // The classpath and every argument are single-quoted, so paths with spaces or shell
    // metacharacters reach java as one word each.
    val javaSshCommand = "java -cp ${shellQuote(ccp)} $mainClass ${argsToMainMethod.joinToString(" ") { shellQuote(it) }}"
    logger.debug("Executing command using $sshConfig: $javaSshCommand")
    val execProcess = connectionBuilder.execBuilder(javaSshCommand).execute()
    val ref = AtomicReference<BuildState>()
    // coroutineScope returns only after every coroutine started inside it has finished, so the
    // reference is read only once output handling has ended.
    coroutineScope {
      execProcess.buildOutput(terminalPipe, ref)
    }
    val buildState1 = ref.get()
    val containerId: String
    when (buildState1) {
      // A null state means the output ended without a final build state record.
      null -> throw IllegalStateException("Failed to receive final build state")
      is BuildState.Success -> {
        containerId = buildState1.containerId
      }

      is BuildState.Failure -> {
        logger.error("Building devcontainer via CLI failed with error: ${buildState1.localizedMessage}\n${buildState1.stackTrace}")
        throw IllegalStateException(buildState1.localizedMessage)
      }
    }
    // getOrThrow rethrows a failed lookup, while a null result means no container has that id.
    val container = agent.findContainer(containerId).getOrThrow() ?: throw IllegalStateException("Failed to find container with id: $containerId")
    return Devcontainer.asDevcontainer(container) ?: throw IllegalStateException("Container $containerId is not a devcontainer")
  }

  private suspend fun checkJavaVersion(connectionBuilder: ConnectionBuilder, ijTtyPrintln: TtySink) {
    val command = "java -version"
    ijTtyPrintln.coloredTtyPrintln(DockerGatewayBundle.message("devcontainer.ssh.executing.0.command", command), TtySink.Colors.BLUE)
    // The check blocks on the SSH connection, so it is moved to the IO dispatcher.
    withContext(Dispatchers.IO) {
      checkJavaVersionBlock(connectionBuilder, command, ijTtyPrintln)
    }
  }

  /**
   * Wraps the argument in single quotes and turns each inner quote into '\'' (close, escaped
   * quote, reopen); for example, it's becomes 'it'\''s'.
   */
  private fun shellQuote(arg: String): String = "'" + arg.replace("'", "'\\''") + "'"
}
