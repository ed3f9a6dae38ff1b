/*
 * Serializable request for the server-list endpoint, carrying a nullable project id.
 */
package com.intellij.station.comms.mcp

import kotlinx.serialization.Serializable

@Serializable
class McpServerRequest(
  val projectId: String?,
)
