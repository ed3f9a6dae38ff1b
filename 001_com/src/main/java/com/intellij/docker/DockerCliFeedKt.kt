/*
 * Shared constants and helpers for the Docker CLI feed: its default location, a byte cap, the
 * artifact host allowlist, a registry switch, a bounded stream reader, and JsonNode accessors that
 * throw IllegalStateException for a missing or wrongly typed field.
 */
@file:JvmName("DockerCliFeedKt")

package com.intellij.docker

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.registry.Registry
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

internal const val FEED_URL = "https://download.jetbrains.com/docker/feed/v1/docker-toolchains.json"
/**
 * 128 KiB, i.e. 131072 bytes.
 */
internal const val MAX_FEED_SIZE = 128 * 1024
internal val ALLOWED_ARTIFACT_HOSTS = setOf("download.docker.com", "github.com", "download.jetbrains.com")

fun isDockerCliFeedEnabled(): Boolean =
  Registry.`is`("docker.cli.feed.enabled", false)

fun readLimited(
  input: InputStream,
  maxSize: Int,
  indicator: ProgressIndicator?,
  description: String,
): ByteArray {
  // The initial capacity is only a sizing hint; the output grows as needed up to maxSize.
  val output = ByteArrayOutputStream(minOf(maxSize, DEFAULT_BUFFER_SIZE * 2))
  val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
  while (true) {
    indicator?.checkCanceled()
    val read = input.read(buffer)
    if (read < 0) return output.toByteArray()
    // Checked before writing, so a stream of exactly maxSize bytes is accepted and one byte more
    // throws.
    if (output.size() + read > maxSize) throw IOException("$description is too large")
    output.write(buffer, 0, read)
  }
}

/**
 * Rejects non-string values and strings that are empty or whitespace only.
 */
internal fun JsonNode.requiredText(name: String): String =
  path(name).takeIf { it.isTextual }?.asText()?.takeIf { it.isNotBlank() }
  ?: error("Missing or invalid '$name'")

internal fun JsonNode.optionalText(name: String): String? =
  path(name).takeIf { it.isTextual }?.asText()

internal fun JsonNode.optionalBoolean(name: String): Boolean? =
  path(name).takeIf { it.isBoolean }?.booleanValue()

internal fun JsonNode.requiredInt(name: String): Int =
  path(name).takeIf { it.isIntegralNumber }?.intValue() ?: error("Missing or invalid '$name'")

internal fun JsonNode.requiredArray(name: String): List<JsonNode> =
  path(name).takeIf { it.isArray }?.toList() ?: error("Missing or invalid '$name'")

internal fun JsonNode.requiredObject(name: String): JsonNode =
  path(name).takeIf { it.isObject } ?: error("Missing or invalid '$name'")
