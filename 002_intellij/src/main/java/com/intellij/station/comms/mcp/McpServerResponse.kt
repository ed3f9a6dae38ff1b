/*
 * Response body whose list entries decode into concrete McpServerConfig subtypes.
 */
package com.intellij.station.comms.mcp

import kotlinx.serialization.Serializable

@Serializable
class McpServerResponse(
  val servers: List<McpServerConfig>
)
