package com.intellij.openapi.updateSettings.impl.productMigration

import kotlinx.serialization.Serializable

/**
 * Offer texts from the remote file.
 *
 * @property title dialog title
 * @property body primary message text explaining the offer
 * @property bullets optional informational bullet points
 * @property learnMore optional separate link for more information
 * @property primaryButton label for the main action button
 * @property secondaryButton label for the secondary button
 */
@Serializable
internal class OfferDto(
  val title: String? = null,
  val body: String? = null,
  val bullets: List<String> = emptyList(),
  val learnMore: LinkDto? = null,
  val primaryButton: String? = null,
  val secondaryButton: String? = null,
)
