// Stand-in for the IDE host's ActionUtil: keys of an action's presentation.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.util.Key

object ActionUtil {
  /** A second, gray text shown after the action's text in a popup. */
  @JvmField val SECONDARY_TEXT: Key<String> = Key.create("SECONDARY_TEXT")
}
