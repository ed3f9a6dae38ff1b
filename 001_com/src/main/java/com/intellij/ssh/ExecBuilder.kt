/*
 * Builds and starts a remote command over SSH. execute packs the command, the inherited pty flag,
 * stderr redirection, a timeout in seconds and any command line into an ExecChannelConfig. It then
 * opens an exec channel through SshConnectionService, passes the channel through the wrapper
 * factory and wraps the result as an SshExecProcess.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.components.service
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.process.SshExecProcess

import java.util.concurrent.TimeUnit

class ExecBuilder internal constructor(
  sessionConfig: SessionConfig,
  val command: String,
) : AbstractProcessBuilder<ExecBuilder>(sessionConfig) {
  override fun getThis() = this

  /**
   * Identity by default, so the channel is used unwrapped unless a factory is set.
   */
  private var execChannelWrapperFactory: (ExecChannel) -> ExecChannel = { it }

  internal var commandLine: GeneralCommandLine? = null

  fun withExecChannelWrapperFactory(factory: (ExecChannel) -> ExecChannel): ExecBuilder {
    execChannelWrapperFactory = factory
    return this
  }

  @JvmOverloads
  @Throws(SshException::class)
  fun execute(timeoutInSeconds: Int = 0, redirectErrorStream: Boolean = false): SshExecProcess {
    val channelConfig = ExecChannelConfig(
      command,
      allocatePty,
      redirectErrorStream,
      timeoutInSeconds.toLong(),
      TimeUnit.SECONDS,
    ).apply {
      commandLine = this@ExecBuilder.commandLine
    }

    return SshExecProcess(
      execChannelWrapperFactory(service<SshConnectionService>().exec(sessionConfig, channelConfig)),
      allocatePty,
    )
  }
}
