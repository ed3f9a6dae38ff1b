/*
 * Declares two settings keys that each hold a migration ledger. The application one is limited to
 * application contexts, and the project one to project contexts, so each scope tracks its
 * migrations separately. Both start from an empty ledger and are stored through the kotlinx
 * serializer.
 */
@file:JvmName("SettingsMigrationLedgerKt")

package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsContextFilters
import com.intellij.platform.settings.v2.SettingsKey
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal val APP_MIGRATION_LEDGER: SettingsKey<SettingsMigrationLedger> = SettingsKey(
  name = "settings.appMigrations",
  default = SettingsMigrationLedger(),
  serializer = kotlinxSerializer(),
  contextFilter = SettingsContextFilters.APP_ONLY,
)

@ApiStatus.Internal
internal val PROJECT_MIGRATION_LEDGER: SettingsKey<SettingsMigrationLedger> = SettingsKey(
  name = "settings.projectMigrations",
  default = SettingsMigrationLedger(),
  serializer = kotlinxSerializer(),
  contextFilter = SettingsContextFilters.PROJECT_ONLY,
)

/**
 * This is the same ':' that SettingsMigrationIdentity puts between the plugin id and the migration
 * id.
 */
private const val LEDGER_ENTRY_KEY_SEPARATOR = ':'
