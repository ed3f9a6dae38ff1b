package com.intellij.platform.ijent.ssh

import com.intellij.ssh.SessionConfig

/** An SSH address: the user and the port are left out where the default applies. */
data class UserHostPort(val user: String?, val host: String, val port: Int?) {
  override fun toString(): String = buildString {
    user?.let { append(it).append('@') }
    append(host)
    port?.let { append(':').append(it) }
  }
}

fun SessionConfig.toUhp(): UserHostPort = UserHostPort(connectionConfig.user, connectionConfig.host, connectionConfig.port)
