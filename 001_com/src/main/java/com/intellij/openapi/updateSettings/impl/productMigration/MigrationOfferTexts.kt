package com.intellij.openapi.updateSettings.impl.productMigration

import org.jetbrains.annotations.ApiStatus

/**
 * Message texts shown in the migration offer UI.
 *
 * @property title the dialog title
 * @property body the primary message text explaining the offer
 * @property bullets a list of informational bullet points
 * @property learnMore an optional link for more information
 * @property primaryButton label for the main action button
 * @property secondaryButton label for the secondary button
 */
@ApiStatus.Internal
class MigrationOfferTexts(
  val title: String,
  val body: String,
  val bullets: List<String>,
  val learnMore: MigrationLink?,
  val primaryButton: String,
  val secondaryButton: String,
)
