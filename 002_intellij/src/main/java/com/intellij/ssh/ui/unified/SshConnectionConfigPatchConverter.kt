/*
 * Converts an SSH connection config patch to and from JSON text for XML serialization, through the
 * same serializer both ways.
 */
package com.intellij.ssh.ui.unified

import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.util.xmlb.Converter
import kotlinx.serialization.json.Json

internal val LOG = fileLogger()

/** Stores an SSH configuration's connection config patch as JSON. */
class SshConnectionConfigPatchConverter : Converter<SshConnectionConfigPatch>() {
  override fun fromString(value: String): SshConnectionConfigPatch? =
    runCatching { Json.decodeFromString(SshConnectionConfigPatchSerializer, value) }.onFailure { LOG.warn("Cannot read the SSH connection config patch $value", it) }.getOrNull()

  override fun toString(value: SshConnectionConfigPatch): String = Json.encodeToString(SshConnectionConfigPatchSerializer, value)
}
