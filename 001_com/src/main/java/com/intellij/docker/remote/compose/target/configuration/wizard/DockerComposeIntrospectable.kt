package com.intellij.docker.remote.compose.target.configuration.wizard

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.connection.createDockerComposeCli
import com.intellij.docker.remote.compose.target.DockerComposeTargetEnvironmentConfiguration
import com.intellij.docker.remote.compose.target.buildRunCommandLine
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.Platform
import com.intellij.execution.process.ProcessOutput
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.execution.target.TargetPlatform
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture

/**
 * What an introspector asks of a Docker Compose target: each script runs in a one-off container of the target's service, with
 * the service's environment, its output shown in [console] and kept with the line breaks the script wrote (the executor hands
 * them on as CRLF).
 */
internal class DockerComposeIntrospectable(private val runtime: RemoteDockerRuntime,
                                           private val subject: DockerComposeTargetEnvironmentConfiguration,
                                           private val console: ConsoleView,
                                           project: Project) : LanguageRuntimeType.Introspectable() {
  override val targetPlatform: CompletableFuture<TargetPlatform> = CompletableFuture.completedFuture(TargetPlatform(Platform.UNIX))

  override fun promiseExecuteScript(script: List<String>): CompletableFuture<ProcessOutput> = DockerMainCoroutineScopeHolder.getInstance().future {
    console.print("#${script.joinToString(" ")}\n", ConsoleViewContentType.SYSTEM_OUTPUT)
    val stdout = StringBuffer()
    val stderr = StringBuffer()
    val process = runtime.account.createDockerComposeCli().execAsync(
      buildRunCommandLine(runtime, subject, script),
      { stderr.append(it.replace("\r\n", "\n")); console.print(it, ConsoleViewContentType.ERROR_OUTPUT) },
      { stdout.append(it.replace("\r\n", "\n")); console.print(it, ConsoleViewContentType.NORMAL_OUTPUT) },
      {}
    )
    process.await()
    ProcessOutput(stdout.toString(), stderr.toString(), process.process.waitFor(), false, false)
  }

  /** The variable as the service's container sees it (`printenv`); null where it is not set. */
  override fun promiseEnvironmentVariable(varName: String): CompletableFuture<String?> =
    promiseExecuteScript(listOf("printenv", varName)).thenApply { output -> output.stdout.removeSuffix("\n").takeIf { output.exitCode == 0 } }
}
