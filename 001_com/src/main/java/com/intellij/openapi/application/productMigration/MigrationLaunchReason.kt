package com.intellij.openapi.application.productMigration

import org.jetbrains.annotations.ApiStatus

/**
 * Why the Unified IDE is started: the migration itself, or a start of this IDE redirected after it.
 */
@ApiStatus.Internal
enum class MigrationLaunchReason(val id: String) {
  MIGRATE("migrate"),
  REDIRECT("redirect"),
}
