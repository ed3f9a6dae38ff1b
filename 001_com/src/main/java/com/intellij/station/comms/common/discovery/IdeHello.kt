package com.intellij.station.comms.common.discovery

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Announces the IDE: who it is and the socket and endpoints of its own station server. */
@Serializable
@SerialName("hello")
data class IdeHello(
  val apiVersionCompat: String,
  val ideId: String,
  val productCode: String,
  val buildNumber: String,
  val processNumber: Long,
  val socketPath: String,
  val endpoints: List<String>,
  val pluginInformation: IntellijToolInformation,
) : DiscoveryMessage
