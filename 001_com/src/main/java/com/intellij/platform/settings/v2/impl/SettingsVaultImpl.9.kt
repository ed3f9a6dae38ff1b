package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.openapi.util.Disposer
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SettingsChangeListener
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsMapKey
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.SettingsVault
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class SettingsVaultImpl : SettingsVault {
    companion object {
        private val LOG = Logger.getInstance(SettingsVaultImpl::class.java)
    }

    private class SettingsChangeEvents {
        /**
         * Linked sets keep the order in which watches were queued and drop repeats, so a watch
         * queued again while still pending fires once.
         */
        val contextual = linkedSetOf<SettingsKeyWatch>()
        val keyOnly = linkedSetOf<SettingsKeyChangeEvent>()
    }

    /**
     * replay = 1 with DROP_OLDEST means tryEmit never fails or suspends, and a late collector
     * still sees the latest signal. Bursts of changes collapse into one pending signal.
     */
    private val modelChanged = MutableSharedFlow<Unit>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    private val notificationLock = Any()
    private val queuedNotifications = SettingsChangeEvents()
    private val mySettingsKeyWatches = ConcurrentHashMap.newKeySet<SettingsKeyWatch>()
    override fun addListener(
        key: SettingsKey<*>,
        disposable: Disposable,
        listener: SettingsChangeListener,
    ) {
        register(SettingsKeyWatch(key, null, listener), disposable)
    }

    override fun addListener(
        key: SettingsKey<*>,
        context: SettingsContext,
        disposable: Disposable,
        listener: SettingsChangeListener,
    ) {
        register(SettingsKeyWatch(key, context, listener), disposable)
    }

    private fun register(settingsKeyWatch: SettingsKeyWatch, disposable: Disposable) {
        // Refuse a container map key: it holds slotted storage, not a value.
        require(settingsKeyWatch.key !is SettingsMapKey<*, *>) {
            "Cannot listen on a SettingsMapKey ('${settingsKeyWatch.key.name}'): it holds slotted storage, not a value — listen on its child keys."
        }
        mySettingsKeyWatches.add(settingsKeyWatch)
        Disposer.register(disposable) {
            unregister(settingsKeyWatch)
        }
    }

    private fun unregister(settingsKeyWatch: SettingsKeyWatch) {
        // The same lock guards takeReadyNotifications, so a removed watch cannot be queued again
        // after it leaves the queues.
        synchronized(notificationLock) {
            mySettingsKeyWatches.remove(settingsKeyWatch)
            queuedNotifications.contextual.remove(settingsKeyWatch)
            queuedNotifications.keyOnly.removeIf { it.settingsKeyWatch == settingsKeyWatch }
        }
    }

    private fun collectChangeEvents(
        changeContext: SettingsContext,
        currentData: SettingsValue.MapValue,
        newData: SettingsValue.MapValue,
        settingsChangeEvents: SettingsChangeEvents,
    ) {
        // Skip diffing when nothing listens.
        if (mySettingsKeyWatches.isEmpty()) return
        val changedKeyIdentities = hashSetOf<String>()
        collectChanges(currentData, newData, changedKeyIdentities)
        if (changedKeyIdentities.isEmpty()) return

        for (settingsKeyWatch in mySettingsKeyWatches) {
            // A watch is affected if any of its dependency identities changed.
            if (settingsKeyWatch.dependencyKeys.any { it in changedKeyIdentities }) {
                if (settingsKeyWatch.context == null) {
                    settingsChangeEvents.keyOnly.add(SettingsKeyChangeEvent(settingsKeyWatch, changeContext))
                }
                else {
                    settingsChangeEvents.contextual.add(settingsKeyWatch)
                }
            }
        }
    }

    private fun notifyListeners(events: SettingsChangeEvents) {
        modelChanged.tryEmit(Unit)
        for ((settingsKeyWatch, context) in takeReadyNotifications(events)) {
            // Listeners run outside the lock, so an earlier listener may have disposed this watch.
            // Checking again here keeps a disposed watch from being called.
            if (settingsKeyWatch in mySettingsKeyWatches) {
                notifyListeners(settingsKeyWatch, context)
            }
        }
    }

    // Enqueue the affected watches and take out the ones whose context is not dirty. Watches on a dirty
    // context stay queued.
    private fun takeReadyNotifications(events: SettingsChangeEvents): List<Pair<SettingsKeyWatch, SettingsContext>> {
        return synchronized(notificationLock) {
            for (settingsKeyWatch in events.contextual) {
                if (settingsKeyWatch in mySettingsKeyWatches) {
                    queuedNotifications.contextual.add(settingsKeyWatch)
                }
            }
            for (event in events.keyOnly) {
                if (event.settingsKeyWatch in mySettingsKeyWatches) {
                    queuedNotifications.keyOnly.add(event)
                }
            }

            val dueNotifications = mutableListOf<Pair<SettingsKeyWatch, SettingsContext>>()
            // A contextual watch fires only when its key resolves to a different value in its own
            // context than last time. On a dirty context it stays queued and is checked again on a
            // later pass.
            queuedNotifications.contextual.removeIf { settingsKeyWatch ->
                val context = settingsKeyWatch.context!!
                if (isDirty(context)) {
                    return@removeIf false
                }

                val value = settingsKeyWatch.key.resolveRaw(context)
                if (value != settingsKeyWatch.currentValue) {
                    settingsKeyWatch.currentValue = value
                    dueNotifications.add(settingsKeyWatch to context)
                }
                true
            }
            // A key-only watch fires once per queued change context and does no value comparison.
            // It waits while that context is dirty.
            queuedNotifications.keyOnly.removeIf { event ->
                if (isDirty(event.changeContext)) {
                    return@removeIf false
                }

                dueNotifications.add(event.settingsKeyWatch to event.changeContext)
                true
            }
            dueNotifications
        }
    }

    private fun notifyListeners(settingsKeyWatch: SettingsKeyWatch, context: SettingsContext) {
        try {
            settingsKeyWatch.listener.onChanged(settingsKeyWatch.key, context)
        }
        catch (e: Exception) {
            // Cancellation and other control-flow exceptions must propagate. Any other failure is
            // logged so the remaining listeners still run.
            rethrowControlFlowException(e)
            LOG.error("Settings change listener for '${settingsKeyWatch.key.name}' failed", e)
        }
    }

    private fun collectChanges(
        currentData: SettingsValue?,
        newData: SettingsValue?,
        changedKeys: MutableSet<String>,
    ) {
        val currentValues = (currentData as? SettingsValue.MapValue)?.values.orEmpty()
        val newValues = (newData as? SettingsValue.MapValue)?.values.orEmpty()
        // The key union catches removals and additions: a key on only one side compares null
        // against a value and counts as changed.
        for (key in currentValues.keys + newValues.keys) {
            val currentValue = currentValues[key]
            val newValue = newValues[key]
            if (currentValue == newValue) continue

            // Slotted storage (keys starting with "@") is diffed slot by slot, so a listener on a single slot fires
            // only when that slot's own value changes.
            if (key.startsWith("@")
                && (currentValue is SettingsValue.MapValue || newValue is SettingsValue.MapValue)
            ) {
                val currentSlots = (currentValue as? SettingsValue.MapValue)?.values.orEmpty()
                val newSlots = (newValue as? SettingsValue.MapValue)?.values.orEmpty()
                for (slot in currentSlots.keys + newSlots.keys) {
                    collectChanges(currentSlots[slot], newSlots[slot], changedKeys)
                }
            }
            else {
                changedKeys.add(key)
            }
        }
    }

    private sealed class Mutation {
        abstract val context: SettingsContext
        abstract val key: SettingsKey<*>
        open fun validate() {}
        abstract fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue
    }

    // A mutation addressed to a slot of a container map key.
    private sealed class SlotMutation : Mutation() {
        abstract val mapKey: SettingsMapKey<*, *>
        override val key: SettingsKey<*>
            get() = mapKey
    }

    /**
     * A data class, so equal provider and locality pairs address the same layer.
     */
    private data class LayerCoordinate(
        val provider: LayerProvider,
        val locality: LayerLocality,
    )

    private class ContextLayers(
        val context: SettingsContext,
        val layers: Map<LayerCoordinate, SettingsValue.MapValue>,
    ) {
        /**
         * Removes every locality of the provider.
         */
        fun without(provider: LayerProvider): ContextLayers {
            return ContextLayers(
                context = context,
                layers = layers.filterKeys { it.provider != provider },
            )
        }
    }

    private fun Map<String, ContextLayers>.install(
        context: SettingsContext,
        coordinate: LayerCoordinate,
        newData: SettingsValue.MapValue,
    ): Map<String, ContextLayers> {
        val existing = this[context.identity]
        val currentLayers = existing?.layers.orEmpty()
        // Keeps the context object already stored for this identity. A layer at the same
        // coordinate is replaced.
        return this + (context.identity to ContextLayers(
            context = existing?.context ?: context,
            layers = currentLayers + (coordinate to newData),
        ))
    }

    private fun Map<String, ContextLayers>.without(
        context: SettingsContext,
        coordinate: LayerCoordinate,
    ): Map<String, ContextLayers> {
        val existing = this[context.identity] ?: return this
        val withoutLayer = existing.layers - coordinate
        // An identity with no layers left is removed entirely, not kept as an empty entry.
        return if (withoutLayer.isEmpty()) {
            this - context.identity
        }
        else {
            this + (context.identity to ContextLayers(
                context = existing.context,
                layers = withoutLayer,
            ))
        }
    }
}
