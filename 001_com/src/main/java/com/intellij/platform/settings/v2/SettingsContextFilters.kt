/*
 * Predicates that select settings contexts by their kind; enum declaration order runs from
 * APPLICATION, the widest, to FILE, the narrowest.
 */
package com.intellij.platform.settings.v2

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
object SettingsContextFilters {

  val APP_ONLY: (SettingsContext) -> Boolean = { it.kind == SettingsContextKind.APPLICATION }

  val PROJECT_ONLY: (SettingsContext) -> Boolean = { it.kind == SettingsContextKind.PROJECT }

  /**
   * Compares by enum order, so APPLICATION and PROJECT contexts pass while FILE contexts fail.
   */
  val PROJECT_OR_WIDER: (SettingsContext) -> Boolean = { it.kind <= SettingsContextKind.PROJECT }
}
