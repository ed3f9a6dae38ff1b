package com.intellij.platform.settings.v2.impl

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.extensions.ExtensionPointListener
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.PluginId
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsKeyPromoter
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

/**
 * Knows every [SettingsKey] promoted via the [SettingsKeyPromoter.EP_NAME] extension point.
 */
@Service
@ApiStatus.Experimental
class SettingsKeyRegistry(private val scope: CoroutineScope) {
  /**
   * The whole map is replaced when a promoter is removed, so readers must see the new reference
   * rather than a cached old one.
   */
  @Volatile
  private var keys = ConcurrentHashMap<String, SettingsKey<*>>()

  private val ready = CompletableDeferred<Unit>()

  /**
   * A key without a plugin id belongs to the platform core.
   */
  private fun SettingsKey<*>.getOwnerPluginId(): PluginId = pluginId ?: PluginManagerCore.CORE_ID

  /**
   * @return `true` when [key] is registered under its identity (now or before); `false` when [plugin] does not own it
   * or its identity belongs to another key.
   */
  @ApiStatus.Internal
  fun register(key: SettingsKey<*>, plugin: PluginId): Boolean = register(key, plugin, keys)

  /**
   * @param target the map the key is registered into; [keys] when a promoter is added, a fresh one when the keys are rebuilt after a removal.
   */
  private fun register(
    key: SettingsKey<*>,
    plugin: PluginId,
    target: ConcurrentHashMap<String, SettingsKey<*>>,
  ): Boolean {
    if (key.getOwnerPluginId() != plugin) {
      LOG.error("Plugin '$plugin' promotes settings key '${key.name}' of plugin '${key.getOwnerPluginId()}'. " +
                "Promote only the keys the plugin declares.")
      return false
    }
    val existing = target.putIfAbsent(key.identity, key)
    // Registering the same instance again is not a conflict. Only a different key under the same
    // identity is rejected.
    if (existing == null || existing === key) return true
    LOG.error("Settings key identity '${key.identity}' belongs to another key. " +
              "Rename one of them, or give the plugin a prefix of its own.")
    return false
  }

  fun get(identity: String): SettingsKey<*>? = keys[identity]

  /**
   * `true` when [key] is the one that is known under its identity.
   */
  fun holds(key: SettingsKey<*>): Boolean = keys[key.identity] === key

  suspend fun awaitReady() {
    ready.await()
  }

  init {
    scope.launch {
      val listener = object : ExtensionPointListener<SettingsKeyPromoter> {
        override fun extensionAdded(extension: SettingsKeyPromoter, pluginDescriptor: PluginDescriptor) {
          promote(extension, pluginDescriptor)
        }

        override fun extensionRemoved(extension: SettingsKeyPromoter, pluginDescriptor: PluginDescriptor) {
          // rebuild the keys from all promoters but the removed one
          promoteAllExcept(extension)
        }
      }
      // The `true` flag also runs `extensionAdded` for promoters that are already loaded, so no
      // separate initial pass is needed.
      SettingsKeyPromoter.EP_NAME.point.addExtensionPointListener(scope, true, listener)
      // `awaitReady` callers resume only after the listener is installed and the existing
      // promoters have been handled.
      ready.complete(Unit)
    }
  }

  /**
   * Drops the keys of [removed] and promotes what the remaining promoters still publish, into a fresh map.
   */
  internal fun promoteAllExcept(removed: SettingsKeyPromoter) {
    val rebuilt = ConcurrentHashMap<String, SettingsKey<*>>()
    SettingsKeyPromoter.EP_NAME.processWithPluginDescriptor { promoter, descriptor ->
      if (promoter !== removed) promote(promoter, descriptor, rebuilt)
    }
    // The new map is published only after it is fully built, so readers see either the old keys or
    // the complete new set.
    keys = rebuilt
  }

  /**
   * @param descriptor the plugin that registered [promoter]
   */
  @ApiStatus.Internal
  fun promote(promoter: SettingsKeyPromoter, descriptor: PluginDescriptor) {
    promote(promoter, descriptor, keys)
  }

  private fun promote(promoter: SettingsKeyPromoter, source: PluginDescriptor, target: ConcurrentHashMap<String, SettingsKey<*>>) {
    // collect first, so that a promoter which throws midway publishes nothing at all
    val promoted = mutableListOf<SettingsKey<*>>()
    try {
      promoter.promote { promoted.add(it) }
    }
    catch (e: RuntimeException) {
      when (e) {
        is ControlFlowException, is CancellationException -> {
          // Cancellation is rethrown only when the registry's own scope is ending. Otherwise it
          // counts as a failure of this one promoter.
          if (!scope.isActive) throw e
          LOG.warn("Settings key promoter of '${source.pluginId}' was cancelled. Its keys stay unknown.")
        }
        else -> logPromoterFailure(source, e)
      }
      // Nothing collected before the exception is registered.
      return
    }
    catch (e: LinkageError) {
      logPromoterFailure(source, e)
      return
    }
    for (key in promoted) {
      register(key, source.pluginId, target)
    }
  }

  private fun logPromoterFailure(source: PluginDescriptor, e: Throwable) {
    LOG.error("Settings key promoter of '${source.pluginId}' failed. Its keys stay unknown.", e)
  }

  /**
   * Checks before a write that [key] is the one known under its identity, and registers it when it was not promoted.
   */
  @ApiStatus.Internal
  suspend fun confirmForWrite(key: SettingsKey<*>): Boolean {
    awaitReady()
    val existing = keys[key.identity]
    when {
      existing === key -> {
        return true
      }
      existing != null -> {
        LOG.error("Settings key identity '${key.identity}' belongs to another key, " +
                  "so this write would land under that key. " +
                  "Rename one of them, or give the plugin a prefix of its own.")
        return false
      }
      // The write still goes ahead, but the key is not registered, so its owner's promoter can
      // claim it if it loads later.
      key.isOriginUnloading -> {
        LOG.error("Settings key '${key.identity}' belongs to a module of plugin '${key.pluginId}', which is not loaded.")
        return true
      }
      else -> {
        LOG.error("Settings key '${key.identity}' was not promoted. " +
                  "Register it in a settings.v2.keyPromoter of plugin '${key.getOwnerPluginId()}'.")
      }
    }
    // Unpromoted keys are registered under their own owner, so the ownership check passes. This
    // can still return false if another key took the identity meanwhile.
    return register(key, key.getOwnerPluginId())
  }

  companion object {
    private val LOG = logger<SettingsKeyRegistry>()

    fun getInstance(): SettingsKeyRegistry = service()
  }
}
