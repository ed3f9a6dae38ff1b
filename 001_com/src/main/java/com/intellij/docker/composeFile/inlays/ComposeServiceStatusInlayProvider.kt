/*
 * Provides the compose service status inlays and decides, for each file and editor, which
 * collector runs. The inlay settings editor gets a preview collector for previewText. Real editors
 * get the status collector only for compose YAML files outside a devcontainer folder. Outside
 * monolith mode, the registry flag must also be on. Before the status collector is created, the
 * project's inlay refresher is set up and the compose project matches for the file are computed
 * once.
 */
package com.intellij.docker.composeFile.inlays

import com.intellij.codeInsight.hints.ChangeListener
import com.intellij.codeInsight.hints.ImmediateConfigurable
import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsProvider
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.NoSettings
import com.intellij.codeInsight.hints.settings.language.isInlaySettingsEditor
import com.intellij.docker.composeFile.isDockerComposeYamlFile
import com.intellij.docker.composeFile.findComposeProjectMatches
import com.intellij.docker.composeFile.i18n.DockerComposeBundle
import com.intellij.docker.composeFile.isFileInDevcontainerFolder
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.ide.productMode.IdeProductMode
import com.intellij.psi.PsiFile
import org.jetbrains.yaml.YAMLLanguage
import org.jetbrains.yaml.psi.YAMLFile
import javax.swing.JComponent
import javax.swing.JPanel

class ComposeServiceStatusInlayProvider : InlayHintsProvider<NoSettings> {
  override val key = KEY

  override val name: String
    get() = DockerComposeBundle.message("ComposeServiceStatusInlayProvider.name")

  /**
   * Sample compose content that the settings preview renders, with two services, web and db.
   */
  override val previewText = """
    services:
      web:
        image: nginx
      db:
        image: postgres
  """.trimIndent()

  override fun createSettings(): NoSettings = NoSettings()

  /**
   * There are no settings, so the configurable only shows an empty panel.
   */
  override fun createConfigurable(settings: NoSettings): ImmediateConfigurable = object : ImmediateConfigurable {
    override fun createComponent(listener: ChangeListener): JComponent = JPanel()
  }

  override fun getCollectorFor(
    file: PsiFile,
    editor: Editor,
    settings: NoSettings,
    sink: InlayHintsSink,
  ): InlayHintsCollector? {
    // Only show for YAML files
    if (file !is YAMLFile) return null

    // The settings preview is handled before the compose-file, devcontainer and product-mode
    // checks, so none of them apply to it.
    if (editor.isInlaySettingsEditor) return ComposeServiceStatusPreviewCollector()

    // Only for Docker Compose YAML files
    if (!isDockerComposeYamlFile(file)) return null
    if (file.isFileInDevcontainerFolder()) return null
    // In split (non-monolith) mode, inlays are shown only when this registry key is enabled.
    if (!IdeProductMode.isMonolith() && !Registry.`is`("docker.compose.inlays.in.split.enabled")) return null

    file.project.setupComposeInlayRefresher()
    // originalFile is used so that matching runs against the file itself and not a copy of its
    // PSI.
    val composeProjects = findComposeProjectMatches(file.originalFile)
    return ComposeServiceStatusCollector(composeProjects)
  }

  override fun isLanguageSupported(language: Language): Boolean {
    return language is YAMLLanguage
  }

  companion object {
    /**
     * Identifier string for this provider, kept as a compile-time constant.
     */
    const val PROVIDER_ID: String = "docker.compose.service.statuses"
  }
}
