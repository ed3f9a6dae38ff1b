package com.intellij.station.comms.common.discovery

import kotlinx.serialization.Serializable

/** How the launcher app reaches the IDE beside the station socket: its built-in server, token, home and mode. */
@Serializable
data class IntellijToolInformation(
  val port: Int,
  val notificationToken: String,
  val home: String,
  val appMode: IntelliJAppMode,
)

@Serializable
enum class IntelliJAppMode { MONOLITH, FRONTEND, BACKEND, UNKNOWN }
