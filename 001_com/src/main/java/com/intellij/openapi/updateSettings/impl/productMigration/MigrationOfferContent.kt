package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.openapi.application.productMigration.MigrationImageData
import com.intellij.openapi.application.productMigration.MigrationRedirectTexts
import com.intellij.openapi.updateSettings.impl.DistributionInfo
import com.intellij.openapi.updateSettings.impl.PlatformUpdates

/**
 * The fully resolved content of the migration offer.
 *
 * @property background the image shown at the top of the offer, `null` when not provided
 */
class MigrationOfferContent(
  val update: PlatformUpdates.Loaded,
  val distribution: DistributionInfo,
  val offer: MigrationOfferTexts,
  val ready: MigrationReadyTexts?,
  val redirect: MigrationRedirectTexts?,
  val sourceLogo: MigrationImageData,
  val targetLogo: MigrationImageData,
  val background: MigrationImageData?,
)
