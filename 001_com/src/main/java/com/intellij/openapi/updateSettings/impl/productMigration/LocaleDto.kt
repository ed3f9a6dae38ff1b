package com.intellij.openapi.updateSettings.impl.productMigration

import kotlinx.serialization.Serializable

/**
 * The texts of one locale; a missing section falls through to the next matching locale.
 */
@Serializable
internal class LocaleDto(
  val offer: OfferDto? = null,
  val ready: ReadyDto? = null,
  val redirect: RedirectDto? = null,
)
