package com.intellij.platform.settings.v2.impl

import com.intellij.diagnostic.PluginException
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.extensions.LazyExtension
import com.intellij.openapi.extensions.useOrLogError
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.settings.v2.ProjectAware
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsMigration
import com.intellij.platform.settings.v2.SettingsVault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs pending settings migrations when a context layer finishes its initial load, or when a migration extension changes.
 *
 * A completed migration is recorded in the context's [SettingsMigrationLedger], so a migration is run only once.
 *
 * [applicationCoroutineScope] is used for application migrations and for watching the extension points;
 * each project's migrations run in that project's own [ProjectMigrationsCoroutineScope].
 */
internal class SettingsMigrationRunner(
  private val applicationCoroutineScope: CoroutineScope,
  private val vault: SettingsVault,
) {
  private companion object {
    private val LOG = logger<SettingsMigrationRunner>()
  }

  /**
   * One lock for every context and both ledgers, so all ledger updates from this runner are
   * serialized.
   */
  private val ledgerMutex = Mutex()

  /** Migrations currently running, keyed by context identity; guarded by [ledgerMutex]. */
  private val runningMigrations = HashSet<Pair<String, SettingsMigrationIdentity>>()

  fun watchExtensionPoints() {
    MigrationKind.entries.forEach { migrationKind ->
      migrationKind.extensionPoint.addChangeListener(applicationCoroutineScope) {
        // Every loaded context is checked again after an extension change; migrations already in
        // its ledger are skipped.
        migrationKind.loadedScopeContexts().forEach { scopeContext -> checkMigrations(migrationKind, scopeContext) }
      }
    }
  }

  /**
   * A context layer has finished its initial load; run whatever migrations of the matching scope are now pending.
   *
   * @param reloadScopeContext the context whose reload has finished
   */
  fun layersInstalled(reloadScopeContext: SettingsContext, installedKind: SettingsContextKind) {
    // A context kind with no matching migration kind, such as a file context, has nothing to run.
    val migrationKind = MigrationKind.entries.find { it.contextKind == installedKind } ?: return
    for (scopeContext in migrationKind.loadedScopeContexts()) {
      // Only contexts under the reloaded one are checked again; other loaded contexts keep their
      // current state.
      if (reloadScopeContext.isAncestorOf(scopeContext, false)) {
        checkMigrations(migrationKind, scopeContext)
      }
    }
  }

  private fun checkMigrations(migrationKind: MigrationKind, scopeContext: SettingsContext) {
    val migrationsCoroutineScope = migrationsCoroutineScopeOf(scopeContext) ?: return // The owning project is missing or already disposed: there is nothing left to migrate.
    migrationsCoroutineScope.launch {
      // Migrations write into the context, so it must be ready first.
      vault.awaitReady(scopeContext)
      launchPendingMigrations(migrationsCoroutineScope, migrationKind, scopeContext)
    }
  }

  private fun migrationsCoroutineScopeOf(scopeContext: SettingsContext): CoroutineScope? {
    return when (scopeContext.kind) {
      SettingsContextKind.APPLICATION -> applicationCoroutineScope
      SettingsContextKind.PROJECT -> (scopeContext as ProjectAware).project?.takeIf { !it.isDisposed }?.service<ProjectMigrationsCoroutineScope>()?.coroutineScope
      // A file context layer does not execute migrations.
      SettingsContextKind.FILE -> error("A migration has no coroutine scope at the file context '${scopeContext.identity}'")
    }
  }

  private fun launchPendingMigrations(
    migrationsCoroutineScope: CoroutineScope,
    migrationKind: MigrationKind,
    scopeContext: SettingsContext,
  ) {
    // A migration is pending only while none of these ledgers records it as completed.
    val ledgers = migrationKind.ledger.values(scopeContext)
    for (extension in migrationKind.extensionPoint.filterableLazySequence()) {
      val pluginId = extension.pluginDescriptor.pluginId
      val migrationId = extension.id
      // An extension without an id is logged and skipped on every check, because it cannot be
      // recorded as completed.
      if (migrationId == null) {
        LOG.error(PluginException("The settings migration '${extension.implementationClassName}' has no id, so it never runs", pluginId))
        continue
      }
      // The ledger key pairs the plugin id with the extension id, so two plugins may reuse the
      // same id without sharing a completion record.
      val migration = SettingsMigrationIdentity(pluginId, migrationId)
      if (ledgers.all { ledger -> !ledger.isCompleted(migration) }) {
        // Each pending migration runs in its own coroutine, so several can finish together; this
        // is why ledger writes go through ledgerMutex.
        migrationsCoroutineScope.launch {
          runMigration(migrationKind, scopeContext, extension, migration)
        }
      }
    }
  }

  private suspend fun runMigration(
    migrationKind: MigrationKind,
    scopeContext: SettingsContext,
    extension: LazyExtension<SettingsMigration>,
    migration: SettingsMigrationIdentity,
  ) {
    val runningKey = scopeContext.identity to migration
    val isPending = ledgerMutex.withLock {
      migrationKind.ledger.values(scopeContext).all { ledger -> !ledger.isCompleted(migration) } && runningMigrations.add(runningKey)
    }
    if (!isPending) {
      return
    }
    try {
      // Run the migration before recording it: a failed migration stays pending and runs again on the next check.
      val hasCompleted = extension.useOrLogError { instance ->
        instance.migrate(scopeContext)
        true
      }
      // The lambda yields true only when migrate returns normally, so any other result leaves the
      // migration unrecorded and pending.
      if (hasCompleted != true) {
        return
      }
      recordCompleted(migrationKind.ledger, scopeContext, migration)
    }
    finally {
      withContext(NonCancellable) {
        ledgerMutex.withLock { runningMigrations.remove(runningKey) }
      }
    }
  }

  private suspend fun recordCompleted(ledger: SettingsKey<SettingsMigrationLedger>, scopeContext: SettingsContext, migration: SettingsMigrationIdentity) {
    ledgerMutex.withLock {
      // Read-modify-write under the lock, so that two migrations finishing at once do not drop each other's id.
      val completed = ledger.get(scopeContext).withCompleted(migration)
      ledger.set(scopeContext, completed)
    }
  }

  private enum class MigrationKind(
    val contextKind: SettingsContextKind,
    val extensionPoint: ExtensionPointName<SettingsMigration>,
    val ledger: SettingsKey<SettingsMigrationLedger>,
  ) {
    APPLICATION(SettingsContextKind.APPLICATION, SettingsMigration.APP_EP_NAME, APP_MIGRATION_LEDGER) {
      override fun loadedScopeContexts(): List<SettingsContext> {
        return listOf(AppSettingsContext)
      }
    },
    PROJECT(SettingsContextKind.PROJECT, SettingsMigration.PROJECT_EP_NAME, PROJECT_MIGRATION_LEDGER) {
      override fun loadedScopeContexts(): List<SettingsContext> {
        // Before the project manager exists no project is open, so there are no project contexts
        // to check.
        val projectManager = ProjectManager.getInstanceIfCreated()
        if (projectManager == null) {
          return emptyList()
        }
        // Disposed projects are left out, since they no longer have a migration scope.
        return projectManager.openProjects.filter { project -> !project.isDisposed }.map(::ProjectSettingsContext)
      }
    },
    ;

    abstract fun loadedScopeContexts(): List<SettingsContext>
  }
}

/** The scope a project's migrations run in; it ends with the project. */
@Service(Service.Level.PROJECT)
internal class ProjectMigrationsCoroutineScope(val coroutineScope: CoroutineScope)
