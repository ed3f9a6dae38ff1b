// Stand-in for the thin client's welcome manager: the remote-development sessions and the reasons the client may not exit on its own.
package com.jetbrains.thinclient.welcomeScreen

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object ThinClientWelcomeManager {
  private val sessions = AtomicInteger()
  private val exitSuppressions = ConcurrentHashMap.newKeySet<String>()

  /** How many remote-development sessions this client has had. */
  val remoteDevSessions: Int get() = sessions.get()

  /** The client exits on its own once no reason is left. */
  val exitSuppressionReasons: Set<String> get() = exitSuppressions.toSet()

  fun registerRemoteDevSession() {
    sessions.incrementAndGet()
  }

  fun suppressAutomaticClientExit(lifetime: LifetimeDefinition, reason: String) {
    exitSuppressions += reason
    lifetime.onTermination { exitSuppressions -= reason }
  }
}
