/*
 * Backs one project's layers with one JSON file per locality under the project base path, and
 * every read and write resolves its file through configFile, which returns null without a base
 * path. On construction the service launches, in its own scope, a watcher for each locality's file
 * that refreshes the project context on change. writeData refuses a missing base path before the
 * base implementation runs, while write raises an error if reached without one.
 */
package com.intellij.platform.settings.v2.impl.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SaveResult
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.impl.ProjectSettingsContext

import java.nio.file.Path

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Project-scoped layer service.
 *
 * Reads `.jetbrains/project.settings.json` (one per [LayerLocality]) from the project base path.
 *
 * If the project has no base path, reads yield an empty map and saves are dropped.
 */
@Service(Service.Level.PROJECT)
internal class ProjectLayerService(private val project: Project, scope: CoroutineScope) : BaseLayerService(scope) {
    /**
     * Built once, so the watchers and requestData share the same context instance.
     */
    private val projectContext = ProjectSettingsContext(project)

    override val providerClass: Class<out LayerProvider>
        get() = ProjectLayerProvider::class.java

    init {
        // A locality whose file cannot be resolved is skipped, so a project without a base path
        // gets no watchers.
        scope.launch {
            localities.forEach { locality ->
                watchConfigFile(configFile(locality) ?: return@forEach) { refresh(projectContext) }
            }
        }
    }

    override suspend fun read(storageContext: SettingsContext, locality: LayerLocality): SettingsValue.MapValue {
        // A missing base path reads as an empty map instead of failing; the file read runs on the
        // IO dispatcher.
        return configFile(locality)
                   ?.let { file -> withContext(Dispatchers.IO) { JsonConfigFile.read(file) } }
               ?: SettingsValue.MapValue(emptyMap())
    }

    override suspend fun writeData(
        storageContext: SettingsContext,
        locality: LayerLocality,
        slices: Map<SettingsContext, SettingsValue.MapValue>,
    ): SaveResult {
        if (project.basePath == null) {
            logDroppedSave(storageContext, locality, slices, "the project has no base path")
            return SaveResult.DROPPED
        }
        return super.writeData(storageContext, locality, slices)
    }

    override suspend fun write(storageContext: SettingsContext, locality: LayerLocality, data: SettingsValue.MapValue) {
        // error throws IllegalStateException naming the project.
        val file = configFile(locality) ?: error("Project '${project.name}' has no base path")
        withContext(Dispatchers.IO) { JsonConfigFile.write(file, data) }
    }

    /**
     * Every locality is offered, whatever the context or base path.
     */
    override fun availableLocalities(context: SettingsContext): Set<LayerLocality> = localities.toSet()

    /**
     * scopeContext is ignored; data always loads for this service's own project context.
     */
    override suspend fun requestData(scopeContext: SettingsContext): List<LayerData> = load(projectContext)

    /** Resolves the configuration file for the given [locality], or `null` when the project has no base path. */
    private fun configFile(locality: LayerLocality): Path? {
        val basePath = project.basePath ?: return null
        // For a base path /p this gives /p/.jetbrains/ followed by the locality-specific name that
        // localityFileName builds from project.settings.json.
        return Path.of(basePath, CONFIG_DIR, localityFileName(FILE_NAME, locality))
    }

    companion object {
        fun getInstance(project: Project): ProjectLayerService = project.service<ProjectLayerService>()

        const val CONFIG_DIR: String = ".jetbrains"
        const val FILE_NAME: String = "project.settings.json"
    }
}
