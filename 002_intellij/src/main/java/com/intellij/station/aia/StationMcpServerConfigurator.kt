/*
 * Registers the MCP servers that the station allocates for a project with the IDE's MCP client
 * registry, and keeps them registered while the allocation stays current. On project startup,
 * execute resolves the project base path, connects to the station MCP endpoint with retries, sends
 * a request for that path and then collects allocation messages. Each message is turned into
 * registrations by applyToAiAssistant, which returns one token covering them all. A newer message
 * cancels the previous collectLatest block, whose finally releases the old token. Stdio configs
 * are registered as they are, while remote configs are registered as a local stdio proxy command.
 */
package com.intellij.station.aia

import com.intellij.mcpserver.createStdioMcpServerCommandLine
import com.intellij.ml.llm.mcp.client.McpClientSystemRegistry
import com.intellij.ml.llm.mcp.client.McpServerCommandDescriptor
import com.intellij.openapi.application.AccessToken
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.project.stateStore
import com.intellij.station.comms.mcp.McpRemoteServerTransport
import com.intellij.station.comms.mcp.McpServerConfig
import com.intellij.station.comms.mcp.McpServerMetaInfo
import com.intellij.station.comms.mcp.McpServerRequest
import com.intellij.station.comms.mcp.RemoteMcpServerConfig
import com.intellij.station.comms.mcp.StdioMcpServerConfig
import com.intellij.station.core.impl.connectWithRetries
import com.intellij.station.core.services.IdeStationServicesClient
import com.intellij.util.execution.ParametersListUtil
import io.ktor.http.Url
import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.receiveAsFlow

// Subscribes to station websocket updates with information about allocated MCP servers.
// It adds the servers to McpClientSystemRegistry.
internal class StationMcpServerConfigurator : ProjectActivity {
    override suspend fun execute(project: Project) {
        val client = ApplicationManager.getApplication().serviceAsync<IdeStationServicesClient>()
        // The base path is resolved on the IO dispatcher and sent as the request key, so the
        // station reports servers for this project only.
        val projectPath = withContext(Dispatchers.IO) { project.stateStore.projectBasePath.toAbsolutePath().toString() }
        client.connectWithRetries(McpServerMetaInfo.endpoint, McpServerMetaInfo) { ws ->
            ws.send(McpServerRequest(projectPath))
            // Note: allocation might change, so keep the latest info
            ws.incomingMessages.receiveAsFlow().conflate().collectLatest { msg ->
                val token = applyToAiAssistant(project, msg.servers)
                // This block never completes normally; only a newer message or the end of the
                // connection or activity cancels it.
                try {
                    awaitCancellation() // keep the servers allocated till we are cancelled
                } finally {
                    // In a cancelled coroutine, withContext would throw at once without
                    // NonCancellable, so the registrations would never be finished.
                    withContext(NonCancellable) { token.finish() } // force-finish servers
                }
            }
        }
    }

    /**
     * An empty or fully skipped list yields a compound token over nothing, so finishing it does
     * nothing.
     */
    private fun applyToAiAssistant(project: Project, servers: List<McpServerConfig>): AccessToken {
        val result = mutableListOf<AccessToken>()
        for (s in servers) {
            when (s) {
                is StdioMcpServerConfig -> {
                    // args is a single string that ParametersListUtil.parse splits with quoting
                    // rules, so "-a \"b c\"" becomes two arguments.
                    result += McpClientSystemRegistry.getInstance().registerConfigurationWithoutPersistence(project, McpServerCommandDescriptor(
                        name = s.name,
                        commandPath = s.command,
                        arguments = ParametersListUtil.parse(s.args),
                        environment = s.env,
                        workingDir = "",
                    ))
                }
                is RemoteMcpServerConfig -> {
                    val url = Url(s.url)
                    // getByName may resolve a hostname through DNS. An unknown host is treated as
                    // not loopback, so the server is skipped.
                    val isLoopback = try {
                        InetAddress.getByName(url.host).isLoopbackAddress
                    }
                    catch (e: UnknownHostException) {
                        false
                    }
                    if (!isLoopback) {
                        // mcp-kotlin-sdk-proxy-plugin supports only localhost
                        Logger.getInstance(StationMcpServerConfigurator::class.java).warn("IJ MCP stdio proxy supports only loopback. Config: $s")
                        continue
                    }
                    // Transport is checked only after the host, so a non-loopback server is
                    // reported as a loopback problem even if its transport is also unsupported.
                    if (s.transport != McpRemoteServerTransport.SSE) {
                        // mcp-kotlin-sdk-proxy-plugin supports only SSE
                        Logger.getInstance(StationMcpServerConfigurator::class.java).warn("IJ MCP stdio proxy supports only SSE. Config: $s")
                        continue
                    }

                    // The comparison is exact: "/sse/" or "/api/sse" is rejected, while a query
                    // string does not count because it is not part of encodedPath.
                    if (url.encodedPath != "/sse") {
                        // mcp-kotlin-sdk-proxy-plugin supports only this
                        Logger.getInstance(StationMcpServerConfigurator::class.java).warn("IJ MCP stdio proxy supports only /sse path. Config: $s")
                        continue
                    }

                    // Only the port is taken from the URL; the host is not passed to the proxy
                    // command line.
                    val commandLine = createStdioMcpServerCommandLine(url.port, null, null)

                    result += McpClientSystemRegistry.getInstance().registerConfigurationWithoutPersistence(project, McpServerCommandDescriptor(
                        name = s.name,
                        commandPath = commandLine.exePath,
                        arguments = commandLine.parametersList.parameters,
                        // headers are passed to the stdio proxy as prefixed environment variables
                        environment = buildMap {
                            // The proxy's own variables go in first, so a header whose prefixed
                            // name matches one of them overwrites it.
                            putAll(commandLine.environment)
                            for ((k, v) in s.headers.entries) {
                                // For example, a header Authorization becomes the variable
                                // IJ_MCP_HEADER_Authorization.
                                put("IJ_MCP_HEADER_$k", v)
                            }
                        },
                        workingDir = "",
                    ))
                }
            }
        }
        // The tokens are passed in reverse order of registration, so the compound gets the most
        // recent registration first.
        return AccessToken.compound(result.asReversed())
    }
}
