/*
 * Tests the settings vault. A listener fires only on real changes, and only until its disposable
 * is disposed. A snapshot cache can restore a model after the settings files are gone. An
 * application migration runs once and is recorded in its ledger. CountingMigration counts its runs
 * in a shared counter, which the migration test resets before it starts the host.
 */
package com.intellij.platform.settings.v2

import com.intellij.openapi.Disposable
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.util.Disposer
import com.intellij.platform.settings.v2.impl.APP_MIGRATION_LEDGER
import com.intellij.platform.settings.v2.impl.SettingsMigrationIdentity
import com.intellij.platform.settings.v2.impl.cache.SettingsSnapshotCache
import kotlinx.coroutines.delay
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger

private val THEME = SettingsKey("test.theme", "light")
private val WIDTH = SettingsKey("test.width", 80)

/** Registered as an application migration by the test plugin.xml. */
class CountingMigration : SettingsMigration {
  override suspend fun migrate(context: SettingsContext) {
    runs.incrementAndGet()
  }

  companion object {
    /**
     * The counter is kept in the companion, so it counts across every instance the migration
     * system creates.
     */
    val runs = AtomicInteger()
  }
}

class SettingsVaultTest {
  @Test
  fun `a listener fires once for a change, not for a write of the same value`(@TempDir folder: Path) {
    SettingsHost(folder).use { host ->
      val changes = AtomicInteger()
      val disposable = Disposable {}
      THEME.addListener(disposable, SettingsChangeListener { key, _ -> if (key == THEME) changes.incrementAndGet() })
      host.await { THEME.set(host.projectContext, "dark") }
      // Writing the value the key already holds raises no event.
      host.await { THEME.set(host.projectContext, "dark") }
      assertEquals(1, changes.get())
      Disposer.dispose(disposable)
      host.await { THEME.set(host.projectContext, "light") }
      // Once the disposable is disposed, the listener is gone and a real change is not counted.
      assertEquals(1, changes.get())
    }
  }

  @Test
  fun `the snapshot cache writes the model and restores it`(@TempDir folder: Path, @TempDir cacheFolder: Path) {
    val cacheFile = cacheFolder.resolve("cache.bin")
    SettingsHost(folder).use { host ->
      host.await {
        WIDTH.set(host.projectContext, 120)
        SettingsSnapshotCache(cacheFile, host.project).saveForTest()
      }
    }
    // Without the .jetbrains folder the next host starts at the default width of 80, so any 120
    // must come from the cache.
    folder.resolve(".jetbrains").toFile().deleteRecursively()
    SettingsHost(folder).use { host ->
      assertEquals(80, WIDTH.get(host.projectContext))
      host.await { SettingsSnapshotCache(cacheFile, host.project).load() }
      assertEquals(120, WIDTH.get(host.projectContext))
    }
  }

  @Test
  fun `an application migration runs once and is recorded in its ledger`(@TempDir folder: Path) {
    CountingMigration.runs.set(0)
    SettingsHost(folder).use { host ->
      val app = SettingsContext.app()
      val migration = SettingsMigrationIdentity(PluginId.getId("com.intellij"), "test.counting")
      // Waits until the migration shows up in the ledger as completed.
      host.await { while (!APP_MIGRATION_LEDGER.get(app).isCompleted(migration)) delay(20) }
      host.await {
        SettingsVault.getInstance().flush(app)
        SettingsVault.getInstance().reload(app)
        // The flush, the reload and the 500 ms pause give the migration a chance to run again; the
        // count must stay at one.
        delay(500)
      }
      assertEquals(1, CountingMigration.runs.get())
      assertTrue(APP_MIGRATION_LEDGER.get(app).isCompleted(migration))
    }
  }
}
