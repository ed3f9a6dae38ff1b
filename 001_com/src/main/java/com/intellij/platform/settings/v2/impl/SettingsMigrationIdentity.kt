/*
 * Names one migration by plugin and migration id, and derives the string key the ledger stores it
 * under.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.extensions.PluginId
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal data class SettingsMigrationIdentity(
  val pluginId: PluginId,
  val migrationId: String,
) {
  /**
   * Plugin id "p" with migration "m" gives the key "p:m".
   */
  val ledgerEntryKey: String
    get() = "${pluginId.idString}:$migrationId"
}
