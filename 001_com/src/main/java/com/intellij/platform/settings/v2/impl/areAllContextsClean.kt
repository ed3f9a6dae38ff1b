package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsContext

/**
 * True when no context is dirty; an empty list yields true.
 */
fun areAllContextsClean(impl: SettingsVaultImpl, contexts: List<SettingsContext>): Boolean = contexts.none { impl.isDirty(it) }
