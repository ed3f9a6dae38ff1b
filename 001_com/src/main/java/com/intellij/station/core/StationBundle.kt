/*
 * Looks up localized station strings by key in the messages.StationBundle resource bundle and
 * fills in the given parameters.
 */
package com.intellij.station.core

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.StationBundle"

object StationBundle {
  private val bundle = DynamicBundle(StationBundle::class.java, BUNDLE)

  fun message(key: String, vararg params: Any): @Nls String {
    return bundle.getMessage(key, *params)
  }
}
