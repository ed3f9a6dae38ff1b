@file:JvmName("SettingsIgnoredFileProviderKt")

package com.intellij.platform.settings.v2.vcs

import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.impl.providers.localityFileName

/**
 * List of localities that must be ignored by VCS.
 */
private val ignoredLocalities: List<LayerLocality> = LayerLocality.entries.filter {
  // This when has no else branch, so a new locality won't compile until it is classified here.
  // TEAM files stay under VCS.
  when (it) {
    LayerLocality.TEAM -> false
    LayerLocality.LOCAL, LayerLocality.ENVIRONMENTAL -> true
  }
}

/**
 * Names of project configs that we *must* ignore.
 */
internal val ignoredProjectConfigNames: Set<String> =
  ignoredLocalities.mapTo(HashSet()) { localityFileName("project.settings.json", it) }

/**
 * Names of .jetbrains configs that we *must* ignore.
 */
internal val ignoredDirectoryConfigNames: Set<String> =
  ignoredLocalities.mapTo(HashSet()) { localityFileName(".jetbrains.json", it) }
