/*
 * Supplies gutter run markers for Docker Compose YAML files: the top-level services key gets a
 * marker offering actions for all services, and each service key gets one whose icon and tooltip
 * follow that service's live status. getInfo drops injected fragments, non-key tokens and
 * non-compose files, then classifies the key through ComposeMetaTypeProvider. Because service
 * icons depend on Docker state, a project-level Refresher listens to Docker server events and
 * restarts highlighting of open compose files so markers are recomputed. The Refresher is created
 * lazily when the first service marker is built.
 */
package com.intellij.docker.composeFile

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.docker.DockerRunConfigurationCreator
import com.intellij.docker.DockerRunLineMarkerProviderBase
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.compose.DockerComposeServiceActions
import com.intellij.docker.composeFile.dsl.Markers
import com.intellij.docker.composeFile.i18n.DockerComposeBundle
import com.intellij.docker.composeFile.model.ComposeMetaTypeProvider
import com.intellij.docker.runtimes.ComposeServiceStatus
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.icons.AllIcons
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.util.messages.MessageBusConnection
import javax.swing.Icon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.takeWhile
import org.jetbrains.yaml.YAMLTokenTypes
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLKeyValue

class ComposeFileRunLineMarkerProvider : DockerRunLineMarkerProviderBase(), DumbAware {
  override fun getInfo(psi: PsiElement): Info? {
    val injectedLanguageManager = InjectedLanguageManager.getInstance(psi.getProject())

    if (injectedLanguageManager.getInjectionHost(psi) != null) {
      return null //don't add marks in injections
    }

    val node = psi.getNode() ?: return null
    // Only the scalar key token qualifies, so a key yields one marker rather than one per
    // enclosing PSI element.
    if (node.elementType !== YAMLTokenTypes.SCALAR_KEY) {
      return null
    }

    val key = psi.getParent()
    // The key token must sit directly under a YAMLKeyValue; any other parent gets no marker.
    val keyValue = if (key is YAMLKeyValue) key else return null
    if (!isFromComposeFile(psi)) {
      return null
    }

    val keyValueMetaType = ComposeMetaTypeProvider.getInstance().getKeyValueMetaType(keyValue)
    // A null meta type means the key is not recognised in the compose model, so no marker is
    // shown.
    if (keyValueMetaType == null) {
      return null
    }

    val metaType = keyValueMetaType.metaType
    if (metaType is Markers.TopLevelServicesGroup) {
      return createInfo(
        psi,
        AllIcons.RunConfigurations.TestState.Run_run,
        { _, _ -> DockerComposeBundle.message("ComposeFileRunLineMarkerProvider.AllServicesLineMarkerInfo.tooltip") },
        { file ->
          DockerComposeServiceActions.ForAllServices(defaultHelper(psi), file).createActions().toTypedArray()
        })
    }

    if (metaType is Markers.SingleComposeService) {
      // Ensures the project Refresher exists so later Docker events re-run highlighting and
      // refresh this icon.
      setupRefresher(psi)

      // Read once and captured by both the icon and the tooltip lambda, so both reflect the same
      // pass; null when no matching compose project or service runtime is found.
      val status = getServiceStatus(keyValue)
      val icon = if (status == null) AllIcons.RunConfigurations.TestState.Run else getServiceActionIcon(status)

      return createInfo(
        psi,
        icon,
        { _, _ ->
          val serviceName = keyValue.keyText
          // Only UP selects the restart text; every other status, including null, uses the up
          // text.
          if (status == ComposeServiceStatus.UP)
            DockerComposeBundle.message("ComposeFileRunLineMarkerProvider.ServiceLineMarkerInfo.restart.tooltip", serviceName)
          else
            DockerComposeBundle.message("ComposeFileRunLineMarkerProvider.ServiceLineMarkerInfo.up.tooltip", serviceName)
        },
        { file ->
          DockerComposeServiceActions.ForSingleService(keyValue.keyText, defaultHelper(psi), file).createActions().toTypedArray()
        })
    }

    return null
  }

  @Service(Service.Level.PROJECT)
  private class Refresher(project: Project, scope: CoroutineScope) : CheckedDisposable, DockerServerRuntime.DockerServerListener {
    /**
     * An application-level connection, so events from every Docker server reach this listener
     * until dispose disconnects it.
     */
    private val myBusConnection: MessageBusConnection = ApplicationManager.getApplication().messageBus.connect()
    /**
     * With a one-slot buffer and DROP_OLDEST, tryEmit never fails, and a burst of events collapses
     * into one pending signal.
     */
    private val myFlow: MutableSharedFlow<Unit> = MutableSharedFlow(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
      myBusConnection.subscribe(DockerServerRuntime.EVENTS_TOPIC, this)
    }

    val myFileEditorManager: FileEditorManager = FileEditorManager.getInstance(project)
    val myPsiManager: PsiManager = PsiManager.getInstance(project)
    val myDaemonCodeAnalyzer: DaemonCodeAnalyzer = DaemonCodeAnalyzer.getInstance(project)

    @Volatile
    private var myIsDisposed = false

    init {
      // Re-highlight open compose files whenever Docker state changes
      scope.launch {
        // takeWhile ends collection after disposal, debounce waits for 500 ms without new signals
        // so a burst triggers one pass, and collectLatest cancels a running pass when a newer
        // signal arrives.
        myFlow.takeWhile { !isDisposed() }.debounce(500L).collectLatest {
          for (fileEditor in myFileEditorManager.getAllEditors()) {
            val vFile = fileEditor.file ?: continue

            val psiFile = readAction {
              // The file may have been deleted since the editor opened, so validity is checked
              // inside the same read action as the lookup.
              if (!vFile.isValid) null else myPsiManager.findFile(vFile)
            } ?: continue

            if (psiFile !is YAMLFile) continue
            if (readAction { isDockerComposeYamlFile(psiFile) }) {
              // Highlighting restart is dispatched to the EDT; the PSI checks above run in read
              // actions instead.
              withContext(Dispatchers.EDT) {
                myDaemonCodeAnalyzer.restart(psiFile, this)
              }
            }
          }
        }
      }
    }

    override fun dispose() {
      // Set before disconnecting; the collector reads this flag from another thread, which is why
      // it is volatile.
      myIsDisposed = true
      myBusConnection.disconnect()
    }

    override fun isDisposed(): Boolean {
      return myIsDisposed
    }

    override fun onConnected(docker: DockerServerRuntime) {
      // Each listener callback only signals the flow; the debounced collector does the actual
      // work.
      myFlow.tryEmit(Unit)
    }

    override fun onDockerEvent(docker: DockerServerRuntime, event: DockerEvent) {
      myFlow.tryEmit(Unit)
    }

    override fun onDisconnect(docker: DockerServerRuntime) {
      myFlow.tryEmit(Unit)
    }
  }

  private companion object {
    private fun setupRefresher(psi: PsiElement) {
      val project = psi.getProject()
      // The returned instance is discarded; the call exists for its side effect of creating the
      // service on first use.
      project.getService(Refresher::class.java)
    }

    private fun getServiceStatus(service: YAMLKeyValue): ComposeServiceStatus? {
      // originalFile maps a PSI copy back to the real file that compose project matching works
      // with.
      val file = service.containingFile.originalFile
      val projects = findComposeProjectMatches(file)
      val serviceRuntime = findComposeServiceRuntime(projects, service.keyText)
      return serviceRuntime?.serviceStatus
    }

    private fun getServiceActionIcon(status: ComposeServiceStatus): Icon {
      return when (status) {
        // Any running state, healthy or not, offers restart; stopped or container-less services
        // offer run, and ERROR gets a warning icon.
        ComposeServiceStatus.UP, ComposeServiceStatus.HEALTHY, ComposeServiceStatus.UNHEALTHY ->
          AllIcons.Actions.Restart
        ComposeServiceStatus.WITHOUT_CONTAINERS, ComposeServiceStatus.STOPPED ->
          AllIcons.RunConfigurations.TestState.Run
        ComposeServiceStatus.ERROR ->
          AllIcons.RunConfigurations.TestState.Yellow2
      }
    }

    private fun defaultHelper(psiElement: PsiElement): DockerRunConfigurationCreator {
      val project = psiElement.getProject()
      // Actions built from this helper run under the default Run executor.
      return DockerRunConfigurationCreator(project, DefaultRunExecutor.getRunExecutorInstance())
    }
  }
}
