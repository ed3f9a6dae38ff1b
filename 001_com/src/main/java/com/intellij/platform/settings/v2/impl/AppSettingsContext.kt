/*
 * The application-wide settings context: the root of the context chain, so it has no parent,
 * APPLICATION kind and a fixed identity.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind

/** The application scope. */
internal data object AppSettingsContext : SettingsContext {
  override val parentContext: SettingsContext? get() = null
  override val kind: SettingsContextKind get() = SettingsContextKind.APPLICATION

  override val identity: String get() = "app"
}
