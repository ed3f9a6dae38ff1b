package com.intellij.openapi.updateSettings.impl.productMigration

import java.io.IOException

/**
 * The result of resolving the migration offer.
 */
sealed interface MigrationOfferResult {
  /**
   * The content of the Unified IDE migration offer.
   */
  class Loaded(val content: MigrationOfferContent) : MigrationOfferResult

  /**
   * Resolving the migration offer failed.
   */
  class Failed(val error: IOException?) : MigrationOfferResult
}
