package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.settings.v2.ProjectAware
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsMapKey
import com.intellij.platform.settings.v2.SettingsMutationBuilder
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.SettingsVault
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SettingsVaultImpl : SettingsVault {
  private companion object {
    val LOG: Logger = logger<SettingsVaultImpl>()
  }

  @Volatile
  private var model: Map<String, ContextLayers> = emptyMap()

  private val vaultWriteMutex = Mutex()

  private val pendingSaves = HashSet<Pair<String, LayerCoordinate>>()

  private sealed class SlotMutation : Mutation() {
    abstract val mapKey: SettingsMapKey
    override val key: SettingsKey<*>
      get() = mapKey
  }

  private sealed class Mutation {
    abstract val context: SettingsContext
    abstract val key: SettingsKey<*>

    open fun validate() {}
    abstract fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue
  }

  /**
   * Collects change events for contextual listeners and for key-only listeners.
   */
  private class SettingsChangeEvents() {
    /**
     * Linked sets drop duplicate events and keep their order.
     */
    val contextual = LinkedHashSet<SettingsKeyWatch>()
    val keyOnly = LinkedHashSet<SettingsKeyChangeEvent>()
  }

  private suspend fun applyMutations(requested: List<Mutation>) {
    // Every mutation is validated and its key confirmed before any filtering or locking, so one
    // failure throws and the model stays untouched.
    requested.forEach { it.validate() }
    confirmKeys(requested)
    // Mutations whose project is not open are dropped before planning.
    val mutations = requested.filter { mutation ->
      val dropped = isAtNotOpenProject(mutation.context)
      if (dropped) {
        LOG.warn("Dropping a mutation of '${mutation.key.identity}' at '${
          mutation.context.getRealContext().identity
        }': its project is not open")
      }
      !dropped
    }
    // When every mutation is dropped, the method returns without locking, notifying or saving.
    if (mutations.isEmpty()) return
    // Plans for set mutations are computed before the mutex is taken.
    val setPlans = HashMap<Mutation, MutationPlan>()
    for (mutation in mutations) {
      if (mutation is SetMutation<*>) {
        setPlans[mutation] = planMutation(mutation)
      }
    }
    // Wait for all contexts to be ready outside the mutex.
    awaitAllReady(mutations.map { it.context })
    val settingsChangeEvents = SettingsChangeEvents()
    // Storage units touched by this batch; each becomes a pending save.
    val storageUnitsToSave = LinkedHashSet<Pair<SettingsContext, LayerCoordinate>>()
    vaultWriteMutex.withLock {
      // Each mutation is applied to the model produced by the previous one, and the result is
      // published once, so readers of the volatile model see either the whole batch or none of it.
      model = mutations.fold(model) { batchModel, mutation ->
        when (mutation) {
          is SetMutation<*> -> applySet(batchModel, setPlans.getValue(mutation), settingsChangeEvents, storageUnitsToSave)
          is SlotMutation -> {
            broadcastSlotMutation(batchModel, mutation, settingsChangeEvents, storageUnitsToSave)
          }
        }
      }
      // Recorded under the mutex so pending saves match the published model.
      pendingSaves.addAll(storageUnitsToSave.map { (context, coordinate) ->
        context.identity to coordinate
      })
    }
    // Listeners are notified and saves are scheduled after the mutex is released.
    notifyListeners(settingsChangeEvents)
    // Runs after the lock is released, so a slow save does not block other writers.
    storageUnitsToSave.forEach { (storage, coordinate) ->
      scheduleSave(storage, coordinate)
    }
  }

  private fun isAtNotOpenProject(context: SettingsContext): Boolean {
    // Contexts that are not ProjectAware are never dropped.
    val aware = context.getRealContext() as? ProjectAware ?: return false
    return aware.project == null
  }

  private suspend fun confirmKeys(mutations: List<Mutation>) {
    if (!registryChecksEnabled) return
    val registry = SettingsKeyRegistry.getInstance()
    mutations.forEach { mutation ->
      if (!registry.confirmForWrite(mutation.key)) {
        // error() throws IllegalStateException, which aborts the whole batch.
        error("Settings key '${mutation.key.identity}' cannot be written: another key holds that identity.")
      }
    }
  }

  private fun applySet(
    batchModel: Map<String, ContextLayers>,
    plan: MutationPlan,
    settingsChangeEvents: SettingsChangeEvents,
    storageUnitsToSave: MutableSet<Pair<SettingsContext, LayerCoordinate>>,
  ): Map<String, ContextLayers> {
    val realContext = plan.targetContext.getRealContext()
    val coordinate = LayerCoordinate(plan.provider, plan.locality)
    // A missing context or layer counts as an empty map, so the first set creates the layer.
    val targetLayer = batchModel[realContext.identity]?.layers?.get(coordinate) ?: SettingsValue.EMPTY_MAP
    val mutatedLayer = plan.entry.apply(targetLayer, plan.targetContext)
    collectChangeEvents(realContext, currentData = targetLayer, newData = mutatedLayer, settingsChangeEvents = settingsChangeEvents)
    // Unlike slot mutations, a set always marks its storage unit for saving.
    storageUnitsToSave.add(plan.provider.storageContext(plan.targetContext) to coordinate)
    return install(batchModel, realContext, coordinate, mutatedLayer)
  }

  /**
   * Applies [mutation] to every layer of its context that takes writes for the
   * mutation's key, not just the chosen write target. Layers the mutation leaves
   * unchanged are skipped.
   */
  private fun broadcastSlotMutation(
    batchModel: Map<String, ContextLayers>,
    mutation: SlotMutation,
    settingsChangeEvents: SettingsChangeEvents,
    storageUnitsToSave: MutableSet<Pair<SettingsContext, LayerCoordinate>>,
  ): Map<String, ContextLayers> {
    val realContext = mutation.context.getRealContext()
    // A context with no layers makes a slot mutation a no-op: no events and no save.
    val layers = batchModel[realContext.identity]?.layers ?: return batchModel
    return layers.entries.fold(batchModel) scanHod@{ hod, (coordinate, currentData) ->
      if (!takesWrite(coordinate.provider, coordinate.locality, realContext, mutation.mapKey)) return@scanHod hod
      val newData = mutation.apply(currentData, realContext)
      // An unchanged layer produces no change events and no save.
      if (newData == currentData) return@scanHod hod
      collectChangeEvents(realContext, currentData = currentData, newData = newData, settingsChangeEvents = settingsChangeEvents)
      storageUnitsToSave.add(coordinate.provider.storageContext(realContext) to coordinate)
      // Installs into the running accumulator so that later layers build on earlier ones.
      install(hod, realContext, coordinate = coordinate, newData = newData)
    }
  }

  override fun mutation(context: SettingsContext): SettingsMutationBuilder {
    return SettingsMutationBuilderImpl(context)
  }

  private inner class SettingsMutationBuilderImpl(
    context: SettingsContext,
  ) : SettingsMutationBuilder {
    private var currentContext: SettingsContext = context

    private val mutations = mutableListOf<Mutation>()

    override fun context(context: SettingsContext): SettingsMutationBuilder {
      // Affects only mutations added after this call.
      this.currentContext = context
      return this
    }

    override fun <T> set(key: SettingsKey<T>, value: T, context: SettingsContext?): SettingsMutationBuilder {
      val at = context ?: currentContext
      mutations.add(SetMutation(at, key, value))
      return this
    }

    override fun copySlot(mapKey: SettingsMapKey, from: String, to: String, context: SettingsContext?): SettingsMutationBuilder {
      val at = context ?: currentContext
      mutations.add(CopySlotMutation(at, mapKey, from, to))
      return this
    }

    override fun dropSlot(mapKey: SettingsMapKey, value: String, context: SettingsContext?): SettingsMutationBuilder {
      val at = context ?: currentContext
      mutations.add(DropSlotMutation(at, mapKey, value))
      return this
    }

    override fun renameSlot(mapKey: SettingsMapKey, from: String, to: String, context: SettingsContext?): SettingsMutationBuilder {
      val at = context ?: currentContext
      // Renaming is a copy followed by a drop of the source. The order matters: dropping first
      // would leave nothing to copy.
      mutations.add(CopySlotMutation(at, mapKey, from, to))
      mutations.add(DropSlotMutation(at, mapKey, from))
      return this
    }

    override suspend fun apply() {
      applyMutations(mutations)
    }
  }
}
