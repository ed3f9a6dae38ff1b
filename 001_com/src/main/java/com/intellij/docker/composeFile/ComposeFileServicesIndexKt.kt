/*
 * Shared constants and YAML helpers for deciding whether a file is a Compose file, covering the
 * stored marker value, the allowed top-level keys, the standard file names and lookups on a single
 * document's top-level mapping.
 */
@file:JvmName("ComposeFileServicesIndexKt")
@file:ApiStatus.Internal

package com.intellij.docker.composeFile

import org.jetbrains.annotations.ApiStatus
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLMapping

internal const val X_TESTING_TAG = "x-testing-root"

private const val TAG_SERVICES = "services"

/**
 * The index stores this as the per-file value only for Compose files, and any other value,
 * including null, means not Compose.
 */
internal const val SYNTHETIC_IS_COMPOSE_FILE_FLAG = "type: docker-compose:"

/**
 * Top-level keys allowed besides x- extension fields; any other key makes content detection reject
 * the file.
 */
internal val ALL_TOP_LEVEL_KEYS = setOf(TAG_SERVICES, "version", "name", "networks", "volumes", "secrets", "configs")

/** The names `docker compose` looks for in a folder, with their override files. */
fun isStandardComposeYamlFileName(fileName: String): Boolean =
  Regex("(docker-)?compose(\\.override)?\\.ya?ml").matches(fileName)


internal fun YAMLMapping.contains(name: String): Boolean {
  val kv = getKeyValueByKey(name)
  return kv != null
}

internal fun YAMLFile.getTopLevelValue(): YAMLMapping? {
  val topLevelElements = documents
  // Zero or several YAML documents give null, so such files never match the testing tag.
  if (topLevelElements.size != 1) return null

  val topElement = topLevelElements[0]
  val topValue = topElement.topLevelValue
  return topValue as? YAMLMapping
}
