package com.intellij.platform.ijent.ssh

import com.intellij.ssh.SessionConfig

/** An SSH address: the user and the port are left out where the default applies. */
data class UserHostPort(val user: String?, val host: String, val port: Int?) {
  override fun toString(): String = buildString {
    user?.let { append(it).append('@') }
    append(host)
    port?.let { append(':').append(it) }
  }

  companion object {
    /**
     * The address written in [s] from [from] to [to] as `[user<userSeparator>]host[<portSeparator>port]`, the form
     * [toString] writes with the default separators. The user ends at the last [userSeparator]; a port is the digits
     * after the last [portSeparator].
     */
    fun parse(s: String, from: Int = 0, to: Int = s.length, userSeparator: Char = '@', portSeparator: Char = ':'): UserHostPort {
      val text = s.substring(from, to)
      val user = text.substringBeforeLast(userSeparator, "").takeIf { userSeparator in text }
      val hostPort = text.substringAfterLast(userSeparator)
      val port = hostPort.substringAfterLast(portSeparator, "").takeIf { it.isNotEmpty() && it.all(Char::isDigit) }
      val host = if (port != null) hostPort.substringBeforeLast(portSeparator) else hostPort
      require(host.isNotEmpty()) { "No host in $text" }
      return UserHostPort(user, host, port?.toInt())
    }
  }
}

fun SessionConfig.toUhp(): UserHostPort = UserHostPort(connectionConfig.user, connectionConfig.host, connectionConfig.port)
