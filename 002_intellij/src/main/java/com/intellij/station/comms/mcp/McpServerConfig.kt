/*
 * Sealed serializable base, so kotlinx encodes subtypes polymorphically with a type discriminator.
 */
package com.intellij.station.comms.mcp

import kotlinx.serialization.Serializable

@Serializable
sealed interface McpServerConfig
