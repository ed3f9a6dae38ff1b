/*
 * Remote server config with a name, transport kind, URL and a header map.
 */
package com.intellij.station.comms.mcp

import kotlinx.serialization.Serializable

@Serializable
class RemoteMcpServerConfig(
  val name: String,
  val transport: McpRemoteServerTransport,
  val url: String,
  val headers: Map<String, String>
) : McpServerConfig
