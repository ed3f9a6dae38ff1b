/*
 * Opens an SSH session channel that handles a request for the sftp subsystem in one of two ways.
 * If a custom command is configured, it executes that command on this same channel, optionally
 * wrapped for sudo. If no command is configured, or another subsystem name is given, it makes the
 * normal subsystem request. In the sudo case the channel's streams go to
 * SudoPromptFiniteStateMachine, which must report success before the channel is returned. On
 * failure or any thrown error, the exec wrapper is closed and the error propagates.
 */
package com.intellij.ssh.impl.sshj.channels

import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.RunViaSudoInfo
import com.intellij.ssh.SftpChannelConfig
import com.intellij.ssh.SudoPromptFiniteStateMachine
import com.intellij.ssh.impl.sshj.SshjSshConnection
import net.schmizz.sshj.connection.channel.direct.Session
import net.schmizz.sshj.connection.channel.direct.SessionChannel
import kotlin.io.readText

internal class PatchedSftpChannel(val connection: SshjSshConnection, private val channelConfig: SftpChannelConfig) : SessionChannel(connection.sshjBackend.connection, connection.sshjBackend.remoteCharset) {
  /**
   * Construction needs a connected, authenticated backend; otherwise check throws
   * IllegalStateException.
   */
  init {
    check(this.connection.sshjBackend.isConnected) { "Not connected" }
    check(this.connection.sshjBackend.isAuthenticated) { "Not authenticated" }
  }

  override fun startSubsystem(name: String): Session.Subsystem {
    // With a custom command configured, the executed command itself serves as the sftp subsystem
    return when {
      name != "sftp" -> super.startSubsystem(name)
      channelConfig.command == null -> super.startSubsystem(name)
      channelConfig.command.sudoCommand != null -> {
        val sudoInfo = RunViaSudoInfo.random()
        val sudoPasswordStringProvider = channelConfig.command.sudoCommand.sudoPasswordStringProvider
        val commandWithSudo = sudoInfo.patchCommand(channelConfig.command.command, channelConfig.command.sudoCommand.sudoCommand)
        val channel = exec(commandWithSudo)
        // The method returns this as the subsystem, so exec must have run on this same channel.
        check(channel == this)

        val execChannel = SshjExecChannel(connection, channel, false)
        try {
          val errorStream = execChannel.errorStream
          val inputStream = execChannel.outputStream
          // The state machine reads the remote output and error streams to answer the sudo prompt,
          // and it returns a wrapped error stream that can still be read afterwards.
          val (success, wrappedErrorStream) = SudoPromptFiniteStateMachine(inputStream, errorStream, false, sudoInfo, sudoPasswordStringProvider).doWork()

          if (!success) {
            execChannel.close()
            // Non-blank error text is appended to the message, as in "Sudo authorization
            // cancelled: text"; blank text adds nothing.
            val errorMessage = wrappedErrorStream.reader().readText().takeIf { it.isNotBlank() }
            throw AuthFailSshTransportException("Sudo authorization cancelled${errorMessage?.let { ": $it" }.orEmpty()}")
          }
        }
        catch (e: Throwable) {
          execChannel.close()
          throw e
        }
        this
      }
      else -> {
        val channel = exec(channelConfig.command.command)
        check(channel == this)
        this
      }
    } as Session.Subsystem
  }
}
