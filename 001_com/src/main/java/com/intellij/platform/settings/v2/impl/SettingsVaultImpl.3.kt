package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsVault
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Holds the settings model and drives reloads of its layers.
internal class SettingsVaultImpl : SettingsVault {
  // The settings model, replaced copy-on-write.
  @Volatile
  private var model: Map<String, ContextLayers> = emptyMap()

  // Writer of the vault's shared model.
  private val vaultWriteMutex: Mutex = Mutex()

  // Pushes held back because their store is still kept dirty by an unfinished reload -- guarded by vaultWriteMutex.
  private val heldPushes: ArrayList<LayerData> = ArrayList()

  // Reloads that have not finished yet.
  private val unfinishedReloads = CopyOnWriteArrayList<UnfinishedReload>()

  // Counter of completed reloads.
  private val loadingGeneration = MutableStateFlow(0)

  /**
   * Installs the reload kind by kind: each kind's bucket is installed from the answers of all providers
   * whose context kind range contains that kind, once the kind's reload mutex is held.
   */
  private suspend fun CoroutineScope.installKindByKind(
    reload: UnfinishedReload,
    heldReloadMutexes: HeldReloadMutexes
  ) {
    val providers = LayerProvider.EP_NAME.extensionList
    val answers = HashMap<LayerProvider, Deferred<List<LayerData>?>>()
    var widerBucket: Pair<SettingsContextKind, Job>? = null
    for (kind in SettingsContextKind.entries) {
      // Locking this kind before releasing the wider one means the two hand over with no gap
      // between them.
      heldReloadMutexes.lock(kind)
      widerBucket?.let { (widerKind, bucketInstall) ->
        // Release the wider kind once its bucket is installed
        launch {
          bucketInstall.join()
          heldReloadMutexes.unlock(widerKind)
        }
      }
      for (it in providers) {
        // Each provider is asked once, at its widest kind, and that answer is shared by every
        // narrower bucket it covers.
        if (it.contextKindRange.widestKind == kind) {
          answers[it] = async { requestDataOrNull(it, reload.scopeContext) }
        }
      }
      // getValue throws unless every provider covering this kind had its widest kind visited
      // earlier in entries order.
      val bucketAnswers = providers.filter { it.contextKindRange.contains(kind) }.map { it to answers.getValue(it) }
      widerBucket = kind to launch {
        val list = bucketAnswers.map { (provider, answer) -> provider to answer.await() }
        installBucket(reload, kind, list)
      }
    }
  }

  internal suspend fun finishReload(reload: UnfinishedReload) {
    val settingsChangeEvents = SettingsChangeEvents()
    vaultWriteMutex.withLock {
      // Empty pending kinds mean this reload no longer keeps any store dirty, so pushes held only
      // by it are applied now.
      swapInReloadProgress(model, reload, pendingKinds = emptySet(), settingsChangeEvents)
      unfinishedReloads.remove(reload)
    }
    // The generation is bumped only after the new model is installed, so anything waiting on it
    // reads the finished model.
    loadingGeneration.update { it + 1 }
    notifyListeners(settingsChangeEvents)
  }

  /**
   * Applies the held pushes whose store no longer stays dirty for any unfinished reload, installs the
   * resulting model and records [pendingKinds] for [reload].
   */
  private fun swapInReloadProgress(
    currentModel: Map<String, ContextLayers>,
    reload: UnfinishedReload,
    pendingKinds: Set<SettingsContextKind>,
    settingsChangeEvents: SettingsChangeEvents,
  ) {
    var modelWithPushes = currentModel
    var iterator = heldPushes.iterator()
    while (iterator.hasNext()) {
      val layerData = iterator.next()
      val storageContext = storageContextOf(layerData)
      val staysDirty = unfinishedReloads.any {
        // For the reload being updated, its new pending kinds are used instead of the stored ones.
        it.keepsDirty(storageContext, if (it == reload) pendingKinds else it.pendingKinds)
      }
      if (!staysDirty) {
        iterator.remove()
        modelWithPushes = processPush(modelWithPushes, layerData, settingsChangeEvents)
      }
    }
    // Assigned once, so readers of the volatile model see either the old model or one with every
    // applied push.
    this.model = modelWithPushes
    reload.pendingKinds = pendingKinds
  }

  private fun isStoreDirty(layerData: LayerData): Boolean = isDirty(storageContextOf(layerData))

  private fun storageContextOf(layerData: LayerData): SettingsContext =
    layerData.provider.storageContext(layerData.context)

  private class SettingsChangeEvents {
    val contextual = LinkedHashSet<SettingsKeyWatch>()
    val keyOnly = LinkedHashSet<SettingsKeyChangeEvent>()
  }

  companion object {
    /**
     * The key's own identity comes first, and repeated identities are kept once.
     */
    private fun SettingsKey<*>.dependencyRoots(): Set<String> =
      (sequenceOf(identity) +
       storageChain().map { it.discriminatorKey.identity })
        .toCollection(LinkedHashSet())
  }
}
