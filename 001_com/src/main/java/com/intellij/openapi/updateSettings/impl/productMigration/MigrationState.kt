package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.openapi.application.productMigration.migrationStateFile

/**
 * Kotlin's default lazy is synchronized, so all callers share one store and its cache.
 */
private val defaultStore: MigrationStateStore by lazy {
  MigrationStateStore(migrationStateFile())
}

/** Returns the lazily-created process-wide [MigrationStateStore] backed by the default migration state file. */
internal fun migrationStateStore(): MigrationStateStore = defaultStore
