/*
 * Looks up localized split-frontend strings by key in messages.StationFrontendSplitBundle and
 * fills in the given parameters.
 */
package com.intellij.station.frontend.split

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.StationFrontendSplitBundle"

object StationFrontendSplitBundle {
  private val bundle = DynamicBundle(StationFrontendSplitBundle::class.java, BUNDLE)

  fun message(key: String, vararg params: Any): @Nls String {
    return bundle.getMessage(key, *params)
  }
}
