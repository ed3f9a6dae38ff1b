@file:JvmName("SettingsSnapshotCacheKt")

package com.intellij.platform.settings.v2.impl.cache

import com.intellij.openapi.application.ApplicationManager

/** Caching is off in unit tests. */
fun isSnapshotCacheEnabled(): Boolean = !ApplicationManager.getApplication().isUnitTestMode
