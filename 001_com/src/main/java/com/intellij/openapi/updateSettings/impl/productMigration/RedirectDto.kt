/*
 * Serializable set of four optional strings; any field absent from the input decodes as null.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import kotlinx.serialization.Serializable

@Serializable
internal class RedirectDto(
  val windowTitle: String? = null,
  val title: String? = null,
  val body: String? = null,
  val primaryButton: String? = null,
)
