/*
 * Builds the inlay pills that show the status of compose services in the editor, and keeps them
 * current. A service runtime's status maps to a localized text and to one of three text-attribute
 * keys; services without containers get no pill. A pill is hoverable text whose click runs a
 * callback, such as openFirstContainerLogs. A project service restarts code analysis on every
 * Docker server event so that hints are collected again. The preview collector shows each declared
 * service as running.
 */
package com.intellij.docker.composeFile.inlays

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.NoSettings
import com.intellij.codeInsight.hints.SettingsKey
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.codeInsight.hints.presentation.PresentationFactory
import com.intellij.docker.composeFile.ComposeFileReferenceResolver
import com.intellij.docker.composeFile.i18n.DockerComposeBundle
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.runtimes.ComposeServiceStatus
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.ui.utils.select
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.yaml.psi.YAMLKeyValue

/**
 * Settings key built from the provider id; the inlay provider's settings are registered under it.
 */
internal val KEY: SettingsKey<NoSettings> = SettingsKey(ComposeServiceStatusInlayProvider.PROVIDER_ID)

/**
 * All three keys fall back to the keyword color, so running, stopped and failed look the same
 * until a color scheme sets them apart.
 */
private val RUNNING = TextAttributesKey.createTextAttributesKey("DOCKER_COMPOSE_SERVICE_RUNNING", DefaultLanguageHighlighterColors.KEYWORD)
private val STOPPED = TextAttributesKey.createTextAttributesKey("DOCKER_COMPOSE_SERVICE_STOPPED", DefaultLanguageHighlighterColors.KEYWORD)
private val FAILED = TextAttributesKey.createTextAttributesKey("DOCKER_COMPOSE_SERVICE_FAILED", DefaultLanguageHighlighterColors.KEYWORD)

/** What the pill of a service shows; a null [tooltip] or [onClick] leaves the collector's own. */
internal class ComposeServiceStatusPresentation(
  val statusText: String,
  val attributesKey: TextAttributesKey,
  val tooltip: String?,
  val onClick: (() -> Unit)?,
  val runtime: ComposeServiceRuntime,
)

/** The status of a service with containers; none for a service that has none. */
internal fun getServiceStatusFromRuntime(runtime: ComposeServiceRuntime): ComposeServiceStatusPresentation? {
  val status = runtime.serviceStatus
  // A service whose containers do not exist gets no pill at all.
  if (status == ComposeServiceStatus.WITHOUT_CONTAINERS) return null
  // Tooltip and click are left null so the collector supplies its own.
  return ComposeServiceStatusPresentation(statusText(status), attributesKey(status), null, null, runtime)
}

/**
 * The bundle key is built from the lowercased enum name; for example, UNHEALTHY reads
 * ComposeServiceStatusInlayProvider.status.unhealthy. Each status needs such an entry, or
 * getString throws.
 */
private fun statusText(status: ComposeServiceStatus): String = DockerComposeBundle.message("ComposeServiceStatusInlayProvider.status.${status.name.lowercase()}")

/**
 * A when expression used as a value must cover every status, so a new status stops compilation
 * here until it is mapped.
 */
private fun attributesKey(status: ComposeServiceStatus): TextAttributesKey = when (status) {
  ComposeServiceStatus.UP, ComposeServiceStatus.HEALTHY -> RUNNING
  // WITHOUT_CONTAINERS is mapped to STOPPED, although getServiceStatusFromRuntime returns before
  // any pill for it.
  ComposeServiceStatus.STOPPED, ComposeServiceStatus.WITHOUT_CONTAINERS -> STOPPED
  ComposeServiceStatus.ERROR, ComposeServiceStatus.UNHEALTHY -> FAILED
}

/** Selects the service's first container in the Services view, on its log. */
internal fun openFirstContainerLogs(runtime: ComposeServiceRuntime) {
  // A service with no containers selects nothing.
  val container = runtime.containers.firstOrNull() ?: return
  container.select()
  // The container is selected in the view first, and then its log tab is chosen by its localized
  // title.
  container.tabManager.selectTab(DockerBundle.message("ContainerLogTab.title"))
}

/** The status text with its tooltip; a click runs [onClick]. */
internal fun buildStatusPill(editor: Editor, text: String, attributesKey: TextAttributesKey, tooltip: String, onClick: () -> Unit): InlayPresentation {
  val factory = PresentationFactory(editor)
  // referenceOnHover styles the text as a link on hover and runs onClick on a click; the mouse
  // event and point are ignored.
  return factory.withTooltip(tooltip, factory.referenceOnHover(factory.text(text)) { _, _ -> onClick() })
}

/** The hints of the project's compose files are brought up to date on each event of a Docker connection. */
internal fun Project.setupComposeInlayRefresher() {
  // The first call creates the project service, whose init subscribes; later calls return the same
  // instance.
  service<ComposeInlayRefresher>()
}

@Service(Service.Level.PROJECT)
private class ComposeInlayRefresher(project: Project) : Disposable {
  init {
    // connect(this) ties the subscription to the service's disposal. Any server event restarts
    // analysis for the whole project, not only for compose files.
    ApplicationManager.getApplication().messageBus.connect(this).subscribe(DockerServerRuntime.EVENTS_TOPIC, DockerServerRuntime.DockerServerListener { _, _ ->
      DaemonCodeAnalyzer.getInstance(project).restart()
    })
  }

  /**
   * Nothing to release here; the bus connection is disposed as a child of this service.
   */
  override fun dispose() {}
}

/** The settings page's preview: each service of the preview text shown running. */
internal class ComposeServiceStatusPreviewCollector : InlayHintsCollector {
  override fun collect(element: PsiElement, editor: Editor, sink: InlayHintsSink): Boolean {
    val keyValue = element as? YAMLKeyValue ?: return true
    // Only a key that is the first declaration of its own name under services gets a pill,
    // compared by identity; nested keys and duplicates return early.
    if (ComposeFileReferenceResolver.SERVICES.resolve(keyValue, keyValue.keyText) !== keyValue) return true
    val text = statusText(ComposeServiceStatus.UP)
    val pill = buildStatusPill(editor, text, RUNNING, DockerComposeBundle.message("ComposeServiceStatusInlayProvider.tooltip", text.lowercase())) {}
    // The pill sits right after the key text, and a key-value without a key adds nothing.
    // Returning true keeps traversal going.
    sink.addInlineElement(keyValue.key?.textRange?.endOffset ?: return true, true, pill, true)
    return true
  }
}
