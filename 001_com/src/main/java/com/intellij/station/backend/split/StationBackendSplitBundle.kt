/*
 * Looks up localized strings in the `messages.StationBackendSplitBundle` resource through
 * `DynamicBundle`, filling `params` into the key's pattern.
 */
package com.intellij.station.backend.split

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.StationBackendSplitBundle"

object StationBackendSplitBundle {
  private val bundle = DynamicBundle(StationBackendSplitBundle::class.java, BUNDLE)

  fun message(key: String, vararg params: Any): @Nls String {
    return bundle.getMessage(key, *params)
  }
}
