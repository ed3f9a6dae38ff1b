package com.intellij.platform.settings.v2

import org.jetbrains.annotations.ApiStatus

/**
 * Builder for a batch of settings writes that are committed together by [apply]. Obtain instances via
 * [SettingsVault.mutation].
 *
 * Every staging call accepts an optional inline [SettingsContext] that overrides the builder's default
 * context for that single write.
 */
@ApiStatus.Experimental
interface SettingsMutationBuilder {

  /**
   * Sets the default context used by subsequent calls on this builder that pass no inline [SettingsContext].
   */
  fun context(context: SettingsContext): SettingsMutationBuilder

  /**
   * Stages a [value] write for [key] and returns this builder for chaining.
   * If [context] is provided it overrides the builder default for that entry.
   */
  fun <T> set(key: SettingsKey<T>, value: T, context: SettingsContext? = null): SettingsMutationBuilder

  /**
   * Stages copying slot [from] of [mapKey] to slot [to].
   */
  fun copySlot(mapKey: SettingsMapKey, from: String, to: String, context: SettingsContext? = null): SettingsMutationBuilder

  /**
   * Stages removing slot [value] of [mapKey].
   */
  fun dropSlot(mapKey: SettingsMapKey, value: String, context: SettingsContext? = null): SettingsMutationBuilder

  /**
   * Stages renaming slot [from] of [mapKey] to slot [to].
   */
  fun renameSlot(mapKey: SettingsMapKey, from: String, to: String, context: SettingsContext? = null): SettingsMutationBuilder

  /**
   * Commits all staged writes.
   */
  suspend fun apply()
}
