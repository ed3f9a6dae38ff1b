/*
 * Serializable MCP server settings holding a name, command, argument string and environment map.
 */
package com.intellij.station.comms.mcp

import kotlinx.serialization.Serializable

@Serializable
class StdioMcpServerConfig(
  val name: String,
  val command: String,
  val args: String,
  val env: Map<String, String>,
) : McpServerConfig
