/*
 * Registers the platform's own settings keys through the callback passed to a SettingsKeyPromoter.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.EDIT_TEAM_LAYER
import com.intellij.platform.settings.v2.LANGUAGE
import com.intellij.platform.settings.v2.OS
import com.intellij.platform.settings.v2.PER_OS_SETTINGS
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsKeyPromoter

/** A [SettingsKeyPromoter] that registers the engine/platform keys. */
internal class PlatformKeyPromoter : SettingsKeyPromoter {
  /**
   * Passes exactly six keys to register, one call each in the listed order, with no filtering.
   */
  override fun promote(register: (SettingsKey<*>) -> Unit) {
    register(EDIT_TEAM_LAYER)
    register(LANGUAGE)
    register(OS)
    register(PER_OS_SETTINGS)
    register(APP_MIGRATION_LEDGER)
    register(PROJECT_MIGRATION_LEDGER)
  }
}
