/*
 * Serializable pair of light and dark theme image strings; either may be missing from input and
 * then stays null.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import kotlinx.serialization.Serializable

@Serializable
internal class ImageDto(
  val light: String? = null,
  val dark: String? = null,
)
