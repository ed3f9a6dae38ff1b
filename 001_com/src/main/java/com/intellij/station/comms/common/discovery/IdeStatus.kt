package com.intellij.station.comms.common.discovery

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The IDE's state, valid for [validFor] milliseconds: its open projects and its remote development status. */
@Serializable
@SerialName("status")
data class IdeStatus(
  val validFor: Long,
  val draining: Boolean,
  val projects: List<Project>,
  val info: Map<String, String>?,
) : DiscoveryMessage {
  @Serializable
  data class Project(val name: String, val basePath: String?)
}
