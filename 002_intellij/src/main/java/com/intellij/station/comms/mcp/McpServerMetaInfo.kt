/*
 * Binds the request and response serializers to one endpoint path, defining the wire format of the
 * server-list exchange.
 */
package com.intellij.station.comms.mcp

import com.intellij.station.comms.common.api.KotlinServiceMetaInfo

object McpServerMetaInfo : KotlinServiceMetaInfo<McpServerRequest, McpServerResponse>(
  requestSerializer = McpServerRequest.serializer(),
  responseSerializer = McpServerResponse.serializer(),
) {
  override val endpoint: String = "/mcp-servers"
}
