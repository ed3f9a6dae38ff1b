package com.intellij.platform.settings.v2.impl.providers

import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.ProjectAware
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsContextKindRange
import com.intellij.platform.settings.v2.impl.AppSettingsContext
import com.intellij.platform.settings.v2.impl.FileSettingsContext

/** Supplies the layers of the `.jetbrains.json` files in the directories of projects. */
internal class JsonFileLayerProvider : BaseLayerProvider() {
  override val contextKindRange: SettingsContextKindRange = SettingsContextKindRange(SettingsContextKind.FILE, SettingsContextKind.FILE)

  override fun service(context: SettingsContext): BaseLayerService? =
    (context.realContext as? FileSettingsContext)?.project?.let { FileLayerService.getInstance(it) }

  /** An application context fans out to every open project, a project or file context to its own project. */
  override suspend fun requestData(scopeContext: SettingsContext): List<LayerData> {
    val projects = when (val context = scopeContext.realContext) {
      is AppSettingsContext -> ProjectManager.getInstance().openProjects.toList()
      is ProjectAware -> listOfNotNull(context.project)
      else -> emptyList()
    }
    return collectFromProjects(projects) { FileLayerService.getInstance(it).requestData(scopeContext) }
  }
}
