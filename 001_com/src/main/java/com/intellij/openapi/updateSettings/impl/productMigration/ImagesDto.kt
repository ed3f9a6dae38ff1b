/*
 * Serializable group of three optional ImageDto values: source logo, target logo and background,
 * each null when absent from input.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import kotlinx.serialization.Serializable

@Serializable
internal class ImagesDto(
  val sourceLogo: ImageDto? = null,
  val targetLogo: ImageDto? = null,
  val background: ImageDto? = null,
)
