/*
 * Declares the application service that SettingsMapKey reaches through getInstance: it returns
 * per-key storage maps, applies writes and slot copy, drop and rename operations, and registers
 * change listeners that take a Disposable. Writes go either singly through set or batched through
 * the SettingsMutationBuilder that mutation returns.
 */
package com.intellij.platform.settings.v2

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import org.jetbrains.annotations.ApiStatus

/**
 * Application service holding settings values; obtain it via [getInstance].
 */
@ApiStatus.Internal
interface SettingsVault {

  /**
   * Returns the storage maps present in [context] for [key].
   */
  fun snapshot(context: SettingsContext, key: SettingsKey<*>): List<SettingsValue.MapValue>

  fun push(data: LayerData)

  suspend fun reload(scopeContext: SettingsContext)

  fun isDirty(context: SettingsContext): Boolean

  suspend fun awaitReady(context: SettingsContext)

  suspend fun flush(scopeContext: SettingsContext)

  /**
   * Declared to throw ReadOnlySettingsException and SettingsValidationException; the latter
   * carries the key, the rejected value and a reason.
   */
  @Throws(ReadOnlySettingsException::class, SettingsValidationException::class)
  suspend fun <T> set(context: SettingsContext, key: SettingsKey<T>, value: T)

  suspend fun copySlot(context: SettingsContext, mapKey: SettingsMapKey, from: String, to: String)

  suspend fun dropSlot(context: SettingsContext, mapKey: SettingsMapKey, value: String)

  suspend fun renameSlot(context: SettingsContext, mapKey: SettingsMapKey, from: String, to: String)

  /**
   * Starts a batch of settings writes that commit together.
   */
  fun mutation(context: SettingsContext): SettingsMutationBuilder

  fun addListener(key: SettingsKey<*>, disposable: Disposable, listener: SettingsChangeListener)

  fun addListener(key: SettingsKey<*>, context: SettingsContext, disposable: Disposable, listener: SettingsChangeListener)

  companion object {
    // Fails with a RuntimeException instead of returning null when the application has no such
    // service, naming the class, its classloader and the current client id.
    fun getInstance(): SettingsVault {
      val serviceClass = SettingsVault::class.java
      return ApplicationManager.getApplication().getService(serviceClass)
        ?: throw RuntimeException(
          "Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})"
        )
    }
  }
}
