// Stand-in for the thin client's welcome manager: the reasons the client may not exit on its own.
package com.jetbrains.thinclient.welcomeScreen

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.ConcurrentHashMap

object ThinClientWelcomeManager {
  private val exitSuppressions = ConcurrentHashMap.newKeySet<String>()

  /** The client exits on its own once no reason is left. */
  val exitSuppressionReasons: Set<String> get() = exitSuppressions.toSet()

  /** The stand-in keeps no list of the sessions. */
  fun registerRemoteDevSession() {}

  fun suppressAutomaticClientExit(lifetime: LifetimeDefinition, reason: String) {
    exitSuppressions += reason
    lifetime.onTermination { exitSuppressions -= reason }
  }
}
