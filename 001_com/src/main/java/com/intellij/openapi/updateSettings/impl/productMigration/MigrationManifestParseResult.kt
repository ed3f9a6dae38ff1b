/*
 * Holds either the texts and images read from a migration manifest, with optional ready and
 * redirect texts, or, when the manifest is unusable, the reason as a string.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.openapi.application.productMigration.MigrationRedirectTexts
import org.jetbrains.annotations.ApiStatus

/**
 * The result of parsing a migration manifest.
 */
@ApiStatus.Internal
sealed interface MigrationManifestParseResult {

  class Valid(val offer: MigrationOfferTexts,
              val ready: MigrationReadyTexts?,
              val redirect: MigrationRedirectTexts?,
              val images: MigrationImages) : MigrationManifestParseResult

  class Invalid(val reason: String) : MigrationManifestParseResult
}
