package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.ssh.process.SshExecProcess

/** Starts a local command line on the remote side, in its working directory and environment. */
class ProcessBuilder internal constructor(private val connectionBuilder: ConnectionBuilder, private val commandLine: GeneralCommandLine) :
  AbstractProcessBuilder<ProcessBuilder>(connectionBuilder.buildSessionConfig()) {
  override fun getThis(): ProcessBuilder = this

  @Throws(SshException::class)
  fun start(): SshExecProcess = connectionBuilder.execBuilder(commandLine, true, null, allocatePty).execute()
}
