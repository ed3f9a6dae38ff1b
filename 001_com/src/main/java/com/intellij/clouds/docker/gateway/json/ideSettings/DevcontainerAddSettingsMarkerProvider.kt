/*
 * Places a gutter icon on every "settings" property in devcontainer files. Clicking the icon opens
 * a popup holding the action registered as "Dev.Container.ideSettings.AddSettingsAction". The
 * provider builds that one-item group lazily and passes it into each AddSettingsInfo.
 * AddSettingsInfo then supplies a renderer whose popup menu is that group. Being DumbAware,
 * markers appear during indexing too.
 */
package com.intellij.clouds.docker.gateway.json.ideSettings

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.utils.isDevcontainerFile
import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
import com.intellij.icons.AllIcons
import com.intellij.json.psi.JsonProperty
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.util.Function
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DevcontainerAddSettingsMarkerProvider : LineMarkerProviderDescriptor(), DumbAware {
  override fun getName(): String = DockerGatewayBundle.message("action.Dev.Container.ideSettings.AddSettingsAction.text")

  override fun getLineMarkerInfo(element: PsiElement): LineMarkerInfo<*>? {
    // The type and file checks run before the name comparison.
    if (element is JsonProperty && isInDevcontainerFile(element) && element.name == "settings") {
      val tooltip = DockerGatewayBundle.message("devcontainer.add.settings.intention.name")
      // The tooltip is computed once per marker, and the accessible name comes from getName.
      return AddSettingsInfo(actionGroup, element, element.textRange, { tooltip }, { name })
    }

    return null
  }

  private fun isInDevcontainerFile(element: PsiElement): Boolean {
    return element.containingFile?.isDevcontainerFile == true
  }

  /**
   * The ActionManager lookup is deferred until the first marker is created, then reused for this
   * provider instance.
   */
  private val actionGroup: ActionGroup by lazy {
    DefaultActionGroup(listOf(ActionManager.getInstance().getAction("Dev.Container.ideSettings.AddSettingsAction")))
  }

  /**
   * The Kotlin tooltip lambda is wrapped in the platform Function type, and a null provider leaves
   * the marker without a tooltip. The navigation handler is null, so clicking relies on the popup.
   */
  internal class AddSettingsInfo(
    val actionGroup: ActionGroup,
    settingsProperty: JsonProperty,
    textRange: TextRange,
    tooltipProvider: ((PsiElement) -> String)?,
    nameProvider: () -> String,
  ) : LineMarkerInfo<JsonProperty>(
    settingsProperty,
    textRange,
    AllIcons.Actions.AddList,
    tooltipProvider?.let { provider -> Function { provider(it) } },
    null,
    GutterIconRenderer.Alignment.LEFT,
    { nameProvider() }
  ) {
    // Overriding the renderer is what makes a click show actionGroup instead of navigating.
    override fun createGutterRenderer(): GutterIconRenderer {
      return object : LineMarkerInfo.LineMarkerGutterIconRenderer<JsonProperty>(this) {
        override fun getPopupMenuActions(): ActionGroup = actionGroup
      }
    }
  }
}
