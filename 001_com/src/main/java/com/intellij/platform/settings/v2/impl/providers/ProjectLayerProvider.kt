/*
 * Maps a settings context to projects and delegates to each project's ProjectLayerService:
 * requestData turns the unwrapped real context into a project list for collectFromProjects, while
 * service resolves a single project context to its service.
 */
package com.intellij.platform.settings.v2.impl.providers

import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsContextKindRange
import com.intellij.platform.settings.v2.impl.AppSettingsContext
import com.intellij.platform.settings.v2.impl.ProjectSettingsContext

/**
 * Supplies the project-scoped layers: for an application context those of every open project,
 * for a project context those of that project.
 */
internal class ProjectLayerProvider : BaseLayerProvider() {
    /**
     * Both bounds are PROJECT, so the range admits only the project kind.
     */
    override val contextKindRange: SettingsContextKindRange = SettingsContextKindRange(
        SettingsContextKind.PROJECT,
        SettingsContextKind.PROJECT
    )

    /**
     * Returns null for any context that is not a project context or whose project is null.
     */
    override fun service(context: SettingsContext): BaseLayerService? =
        (context.realContext as? ProjectSettingsContext)?.project?.let { ProjectLayerService.getInstance(it) }

    override suspend fun requestData(scopeContext: SettingsContext): List<LayerData> {
        // An application context fans out to the projects open at call time; any other context
        // kind gives an empty project list.
        val projects = when (val context = scopeContext.realContext) {
            is AppSettingsContext -> ProjectManager.getInstance().openProjects.toList()
            is ProjectSettingsContext -> listOfNotNull(context.project)
            else -> emptyList()
        }
        return collectFromProjects(projects) { ProjectLayerService.getInstance(it).requestData(scopeContext) }
    }
}
