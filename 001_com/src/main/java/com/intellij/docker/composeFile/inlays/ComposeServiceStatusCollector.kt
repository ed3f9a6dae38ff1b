/*
 * Adds a status pill inlay after the key of each compose service definition that maps to a known
 * runtime. For a YAMLKeyValue it checks the compose-file origin and the SingleComposeService
 * metatype, then looks up the runtime by the key text. It takes the status text, highlight key,
 * tooltip and click action from that runtime. If the tooltip or click action is missing, it falls
 * back to a bundle message and to opening the first container's logs. Every early exit returns
 * true, so other elements are still visited.
 */
package com.intellij.docker.composeFile.inlays

import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.docker.composeFile.findComposeServiceRuntime
import com.intellij.docker.composeFile.isFromComposeFile
import com.intellij.docker.composeFile.ComposeProjectMatch
import com.intellij.docker.composeFile.dsl.Markers
import com.intellij.docker.composeFile.i18n.DockerComposeBundle
import com.intellij.docker.composeFile.model.ComposeMetaTypeProvider
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import org.jetbrains.yaml.psi.YAMLKeyValue

/**
 * The project matches are supplied when the collector is created and are only read here.
 */
internal class ComposeServiceStatusCollector(
  private val composeProjects: List<ComposeProjectMatch>,
) : InlayHintsCollector {
  override fun collect(element: PsiElement, editor: Editor, sink: InlayHintsSink): Boolean {
    val keyValue = element as? YAMLKeyValue ?: return true

    // Only for elements that come from a compose file
    if (!isFromComposeFile(keyValue)) return true

    // Detect compose service definition using compose metatypes
    val meta = ComposeMetaTypeProvider.getInstance().getKeyValueMetaType(keyValue) ?: return true
    if (meta.metaType !is Markers.SingleComposeService) return true
    val serviceName = keyValue.keyText

    // Try to resolve runtime mapping for this service
    val runtime = findComposeServiceRuntime(composeProjects, serviceName) ?: return true

    // Render inlay near the service key
    val resolvedStatus = getServiceStatusFromRuntime(runtime) ?: return true
    val text = resolvedStatus.statusText
    val attributesKey = resolvedStatus.attributesKey
    // The fallback tooltip embeds the lowercased status, so a status text of "Running" appears as
    // "running".
    val tooltip = resolvedStatus.tooltip ?: DockerComposeBundle.message(
      "ComposeServiceStatusInlayProvider.tooltip",
      text.lowercase()
    )

    // On click: default to opening the logs of the first container
    val onClick: () -> Unit = resolvedStatus.onClick ?: {
      openFirstContainerLogs(resolvedStatus.runtime)
    }

    val presentation: InlayPresentation = buildStatusPill(editor, text, attributesKey, tooltip, onClick)
    // The inlay is anchored at the end offset of the key text. A pair without a key gets no inlay,
    // even though the presentation was already built.
    val pos = keyValue.key?.textRange?.endOffset ?: return true
    sink.addInlineElement(pos, true, presentation, /* placeAtTheEndOfLine = */ true)
    return true
  }

}
