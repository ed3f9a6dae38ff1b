package com.intellij.ssh.ui

import com.intellij.ssh.SshSession
import com.intellij.util.messages.Topic

/** Told when a login to a server is over and when a session is created. */
interface SshConnectionStateListener {
  fun authenticationFinished(user: String, host: String, port: Int)

  fun connectionCreated(session: SshSession)

  companion object {
    @JvmField
    val AUTH_TOPIC: Topic<SshConnectionStateListener> = Topic.create("SshConnectionStateListener", SshConnectionStateListener::class.java)
  }
}
