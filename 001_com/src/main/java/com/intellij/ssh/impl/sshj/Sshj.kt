package com.intellij.ssh.impl.sshj

import com.intellij.openapi.diagnostic.Logger
import com.intellij.ssh.config.EnvironmentVariable
import net.schmizz.sshj.common.Message
import net.schmizz.sshj.common.SSHPacket
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.transport.Transport

internal val SSHJ_LOG: Logger = Logger.getInstance("#com.intellij.ssh.impl.sshj")

/** Tells the server that no more data comes on [channel] (SSH_MSG_CHANNEL_EOF). */
internal fun Transport.writeEofPacket(channel: Channel) {
  write(SSHPacket(Message.CHANNEL_EOF).putUInt32(channel.recipient.toLong()))
}

/** The variables to set remotely: `SetEnv` ones as given, `SendEnv` patterns matched against this process's environment. */
internal fun certainVariables(variables: List<EnvironmentVariable>): List<EnvironmentVariable.Certain> = variables.flatMap { variable ->
  when (variable) {
    is EnvironmentVariable.Certain -> listOf(variable)
    is EnvironmentVariable.Inherit -> {
      val pattern = Regex(wildcardsToRegex(variable.name))
      System.getenv().filterKeys { pattern.matches(it) }.map { (name, value) -> EnvironmentVariable.Certain(name, value) }
    }
  }
}

private fun wildcardsToRegex(glob: String): String = glob.map {
  when (it) {
    '*' -> ".*"
    '?' -> "."
    else -> Regex.escape(it.toString())
  }
}.joinToString("")
