// Stand-in for the IDE's MCP server plug-in: the command line of its stdio proxy to an MCP server on a loopback port; the proxy program is not here.
package com.intellij.mcpserver

import com.intellij.execution.configurations.GeneralCommandLine

fun createStdioMcpServerCommandLine(port: Int, projectBasePath: String?, environment: Map<String, String>?): GeneralCommandLine =
  GeneralCommandLine("mcp-stdio-proxy", "--port", port.toString())
    .withEnvironment(environment.orEmpty() + listOfNotNull(projectBasePath?.let { "IJ_MCP_SERVER_PROJECT_PATH" to it }))
