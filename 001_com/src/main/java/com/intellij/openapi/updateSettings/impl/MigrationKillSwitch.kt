package com.intellij.openapi.updateSettings.impl

import org.jetbrains.annotations.ApiStatus

/**
 * Turns the whole product migration off: no offer, no install, no restart into the Unified IDE and no redirect.
 */
@ApiStatus.Internal
object MigrationKillSwitch {
  private const val PROPERTY: String = "ide.update.migration.disabled"

  @JvmStatic
  fun isActive(): Boolean = java.lang.Boolean.getBoolean(PROPERTY)
}
