package com.intellij.openapi.updateSettings.impl.productMigration

import kotlinx.serialization.Serializable

/**
 * The migration manifest: its schema version, the default locale, the images and the texts of each locale.
 */
@Serializable
internal class ManifestDto(
  val schemaVersion: Double? = null,
  val defaultLocale: String? = null,
  val images: ImagesDto? = null,
  val locales: Map<String, LocaleDto> = emptyMap(),
)
