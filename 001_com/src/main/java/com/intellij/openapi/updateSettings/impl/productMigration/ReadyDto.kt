/*
 * Serializable holder of optional title and action strings; missing fields decode as null.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import kotlinx.serialization.Serializable

@Serializable
internal class ReadyDto(
  val title: String? = null,
  val action: String? = null,
)
