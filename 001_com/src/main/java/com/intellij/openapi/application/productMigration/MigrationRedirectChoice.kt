/*
 * Outcome of the redirect window: LAUNCH the Unified IDE, or EXIT this one.
 */
package com.intellij.openapi.application.productMigration

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
enum class MigrationRedirectChoice {
  LAUNCH, EXIT,
}
