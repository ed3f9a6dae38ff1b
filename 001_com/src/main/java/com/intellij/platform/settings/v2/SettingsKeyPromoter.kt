package com.intellij.platform.settings.v2

import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.annotations.ApiStatus

/**
 * Point-of-use key promotion. Each implementation [promote]s its keys into the
 * [register] sink.
 */
@ApiStatus.Experimental
interface SettingsKeyPromoter {
  /**
   * Report this promoter's keys to [register].
   */
  fun promote(register: (SettingsKey<*>) -> Unit)

  companion object {
    // Implementations register under this extension point name and are read from it.
    @ApiStatus.Internal
    val EP_NAME: ExtensionPointName<SettingsKeyPromoter> = ExtensionPointName("com.intellij.settings.v2.keyPromoter")
  }
}
