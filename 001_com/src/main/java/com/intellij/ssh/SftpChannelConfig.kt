/*
 * Describes how an SFTP channel is opened: an optional command used to start the sftp server, plus
 * a timeout converted to milliseconds once at construction. The secondary constructors fill in a
 * null command and a zero timeout. createCustomSftpCommand chooses the command. With sudo, it
 * falls back to running the server path read from /etc/ssh/sshd_config. Without sudo, it returns a
 * command only when a custom one is given, and null otherwise.
 */
package com.intellij.ssh

import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class SftpChannelConfig(
  val command: SftpCommand?,
  timeout: Long = 0,
  timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
) {
  /**
   * Computed once from the constructor arguments; the defaults of 0 and MILLISECONDS pass zero to
   * the converter.
   */
  val timeoutInMillis: Int = SshConnectionUtil.toTimeoutInMillis(timeout, timeUnit)

  constructor(timeout: Long = 0, timeUnit: TimeUnit = TimeUnit.MILLISECONDS) : this(null, timeout, timeUnit)

  constructor() : this(null)

  constructor(command: SftpCommand?) : this(command, 0, TimeUnit.MILLISECONDS)

  class SudoCommand(
    val sudoCommand: String,
    val sudoPasswordStringProvider: PasswordStringProvider,
  ) {
    // Equality and hashing use only sudoCommand and ignore the password provider, so two
    // SftpCommand data objects that differ only in their providers compare equal.
    override fun equals(other: Any?): Boolean {
      return other is SudoCommand &&
             sudoCommand == other.sudoCommand
    }

    override fun hashCode(): Int = sudoCommand.hashCode()
  }

  data class SftpCommand(
    val command: String,
    val sudoCommand: SudoCommand?,
  ) {
    companion object {
      /**
       * Prints the server path taken from the Subsystem sftp line of sshd_config without running
       * it.
       */
      const val detectSftpCommandString = "/usr/bin/env sh -c \"cat /etc/ssh/sshd_config | sed -n 's@\\s*Subsystem\\s*sftp\\s*\\([a-z\\/_\\\\-]*\\)\\(.*\\)@\\1@p'\""

      /**
       * Does the same extraction but wraps it in $(...), so the shell executes the path it found.
       */
      private const val detectAndRunSftpCommandString = "/usr/bin/env sh -c \"\$(cat /etc/ssh/sshd_config | sed -n 's@\\s*Subsystem\\s*sftp\\s*\\([a-z\\/_\\\\-]*\\)\\(.*\\)@\\1@p')\""

      @JvmStatic
      fun createCustomSftpCommand(
        useSudo: Boolean,
        customSudoCommand: String?,
        customSftpCommand: String?,
        passwordStringProvider: () -> PasswordStringProvider,
      ): SftpCommand? {
        return if (useSudo) {
          SftpCommand(
            command = customSftpCommand ?: detectAndRunSftpCommandString,
            sudoCommand = SudoCommand(customSudoCommand ?: "sudo", passwordStringProvider.invoke())
          )
        }
        else if (customSftpCommand != null) {
          SftpCommand(command = customSftpCommand, sudoCommand = null)
        }
        else {
          // For example, useSudo false with customSftpCommand null yields null, so the channel
          // config carries no command.
          null
        }
      }
    }
  }
}
