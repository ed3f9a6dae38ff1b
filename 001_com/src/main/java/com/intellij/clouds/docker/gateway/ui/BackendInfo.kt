package com.intellij.clouds.docker.gateway.ui

import com.intellij.openapi.util.NlsContexts
import kotlinx.serialization.Serializable

/**
 * The property names are the serialized keys, so renaming one breaks decoding.
 */
@Serializable
internal data class BackendInfo(
  @NlsContexts.Checkbox
  val name: String,
  val version: String,
  val buildNumber: String,
  val launch: List<LaunchInfo>,
  val productCode: String? = null,
)

/** A platform a backend runs on, as its product-info.json names it. */
@Serializable
internal data class LaunchInfo(val os: String, val arch: String)
