package com.intellij.platform.settings.v2.impl.cache

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.platform.settings.v2.SettingsVault
import com.intellij.platform.settings.v2.impl.SettingsVaultImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly
import java.io.IOException
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds

/**
 * Loads and saves a full snapshot of one settings vault (app or project) as a cache.
 * Load and save are best-effort: any IO failure is logged and skipped.
 */
internal class SettingsSnapshotCache(
  private val cacheFile: Path,
  private val project: Project?,
) {
  /** A change arrived since the last save. */
  internal val dirty: AtomicBoolean = AtomicBoolean(false)

  /**
   * Serializes debounced saves with direct saveIfDirty/saveForTest calls so the lastDumped
   * comparison and the write cannot interleave.
   */
  private val saveMutex = Mutex()

  /** The layers persisted (or most recently loaded) from disk — the skip-no-op-save baseline. Single writer: load/save. */
  @Volatile
  private var lastDumped: List<CachedLayer>? = null

  private val vault: SettingsVaultImpl
    get() = SettingsVault.getInstance() as SettingsVaultImpl

  /**
   * Installs the cached state into the vault. No-op when there is no usable cache.
   */
  suspend fun load() {
    val bytes = withContext(Dispatchers.IO) { readOrNull() } ?: return
    // Bytes that decode to null are treated as no cache, leaving the vault untouched.
    val layers = SettingsCacheSerializer.decode(bytes) ?: return
    vault.installCached(layers)
    // Seeding the baseline with the loaded layers lets the first save skip the write when the
    // vault still matches the cache.
    lastDumped = layers
  }

  /**
   * Subscribes to vault changes and persists the snapshot (debounced, skipping unchanged content).
   */
  fun startSaving(scope: CoroutineScope) {
    scope.launch {
      // Each change marks dirty at once; the save runs only after changes pause for SAVE_DEBOUNCE
      // (5 s).
      vault.modelChangedSignal
        .onEach { dirty.set(true) }
        .debounce(SAVE_DEBOUNCE)
        .collect { saveIfDirty() }
    }
  }

  suspend fun saveIfDirty() {
    if (dirty.get()) save()
  }

  /** Test-only: persist the current state now. */
  @TestOnly
  suspend fun saveForTest(): Unit = save()

  private suspend fun save() {
    saveMutex.withLock {
      // Cleared before dumping, so a change that arrives during dump or write sets it again and
      // gets saved by the next call.
      dirty.set(false)
      val layers = vault.dump(project)
      // Skip the write when nothing changed since the last save/load.
      if (layers == lastDumped) return@withLock
      val bytes = SettingsCacheSerializer.encode(layers)
      withContext(Dispatchers.IO) {
        try {
          SettingsCacheStorage.write(cacheFile, bytes)
          // Captured only after a successful write: on failure lastDumped stays at the
          // last-persisted state, so the next attempt rewrites it.
          lastDumped = layers
        }
        catch (e: IOException) {
          LOG.warn("Failed to write settings cache $cacheFile", e)
        }
      }
    }
  }

  private fun readOrNull(): ByteArray? = try {
    SettingsCacheStorage.read(cacheFile)
  }
  catch (e: IOException) {
    LOG.warn("Failed to read settings cache $cacheFile", e)
    null
  }

  private companion object {
    val LOG: Logger = Logger.getInstance(SettingsSnapshotCache::class.java)
    val SAVE_DEBOUNCE = 5.seconds
  }
}
