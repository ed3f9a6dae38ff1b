/*
 * Looks up the localized strings of the SSH dialogs in the messages.IjentSshUiBundle resource
 * bundle and fills in their parameters.
 */
package com.intellij.platform.ijent.ssh.ui

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.IjentSshUiBundle"

object IjentSshUiBundle {
  private val bundle = DynamicBundle(IjentSshUiBundle::class.java, BUNDLE)

  @JvmStatic
  fun message(key: String, vararg params: Any): @Nls String = bundle.getMessage(key, *params)
}
