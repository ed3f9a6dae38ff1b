/*
 * Gives access to localized Settings V2 messages from the messages.SettingsV2Bundle resource
 * bundle.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.SettingsV2Bundle"

object SettingsV2Bundle {
  private val bundle = DynamicBundle(SettingsV2Bundle::class.java, BUNDLE)

  /**
   * The params fill the placeholders of the message found under the key.
   */
  fun message(key: String, vararg params: Any): @Nls String {
    return bundle.getMessage(key, *params)
  }
}
