/*
 * Enumerates the two transport kinds a remote MCP server config can declare.
 */
package com.intellij.station.comms.mcp

enum class McpRemoteServerTransport {
  STREAMABLE,
  SSE,
}
