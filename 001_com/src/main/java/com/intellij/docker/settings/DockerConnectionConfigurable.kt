/*
 * Builds and drives the settings panel for one Docker connection. Each connection configurator
 * gets a radio button and an editor, alongside a card area for executable paths, Docker CLI
 * download banners, a live connection status line and a path-mapping editor. createComponent
 * starts an EDT coroutine that builds every configurator's editors in parallel `async` blocks.
 * Each finished one is stored in myContributedData and the radio list is rebuilt; once all finish,
 * connection checks are enabled and reset() loads the stored settings. Any UI activity re-runs
 * updateConnectionComponentsAvailability, which applies the selected editors to a throwaway
 * configuration, tests it and writes the outcome to the status text. apply, isModified and reset
 * sync the selected configurator, executable editor and path mappings with the
 * DockerCloudConfiguration.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerCliDownloadService
import com.intellij.docker.DockerCliDownloadUi
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.connection.DockerConnectionConfigurator
import com.intellij.docker.connection.DockerConnectionConfigurator.ContributedExecutableEditor
import com.intellij.docker.dockerCliInstalledMessage
import com.intellij.docker.dockerCliMissingMessage
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.isDockerCliDownloadEnabled
import com.intellij.docker.ui.utils.asNlsSafe
import com.intellij.docker.ui.utils.installActivityListener
import com.intellij.docker.ui.utils.newCardPanel
import com.intellij.docker.updateBinaryPaths
import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.icons.AllIcons
import com.intellij.ide.IdeBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.util.not
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.CloudBundle
import com.intellij.remoteServer.RemoteServerConfigurable
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.HelpIdAwareLinkListener
import com.intellij.ui.InlineBanner
import com.intellij.ui.components.Badge
import com.intellij.ui.components.JBLabel
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Placeholder
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.actionButton
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.JBEmptyBorder
import com.intellij.util.ui.launchOnShow
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArraySet
import java.util.function.Supplier
import javax.swing.JComponent
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements CheckedDisposable so the executable editor, property listeners and activity listeners
 * registered against it are released with it; containerManagementTool is only handed on through
 * the configurator context.
 */
internal class DockerConnectionConfigurable(containerManagementTool: ContainerManagementTool?, private val configuration: DockerCloudConfiguration, private val project: Project?) : RemoteServerConfigurable(), CheckedDisposable {
  /**
   * Volatile so isDisposed sees the flag written by dispose from whichever thread asks.
   */
  @Volatile
  private var myIsDisposed = false
  /**
   * Supervisor child scope: a failing child coroutine does not cancel its siblings. dispose
   * cancels it, ending all loading, listening and connection tests.
   */
  private val myScope = DockerMainCoroutineScopeHolder.getInstance().createChildScope(supervisor = true)

  private val myPathMappingEditor = DockerPathMappingEditor(project)

  /**
   * Keyed by configurator id, so a refresh overwrites entries instead of duplicating them.
   * Insertion order follows completion order, not extension order, and the first selected entry
   * found here is what gets tested.
   */
  private val myContributedData = LinkedHashMap<String, ConfiguratorData>()
  private val myConnectionStatusText = AtomicProperty("")
  /**
   * Fallback executable editor, used whenever the selected configurator contributes none; its
   * change callback re-runs the connection check.
   */
  private val myDockerExecutableEditor = DockerConnectionConfigurator.DockerContributedExecutableEditor(project, myScope, this::updateConnectionComponentsAvailability).also {
    Disposer.register(this, it)
  }
  private val myContributedExecutableEditors: MutableMap<String, ContributedExecutableEditor> = mutableMapOf<String, ContributedExecutableEditor>()
  /**
   * Switched by updateCurrentExecutablesEditor and reset; isModified, apply and testConnectionOn
   * all go through whichever editor is current.
   */
  private var myCurrentExecutablesEditor: ContributedExecutableEditor = myDockerExecutableEditor

  /**
   * Stays false until binary paths are resolved; while false, the loading row is visible.
   */
  private val myPathsPanelIsVisible = AtomicBooleanProperty(false)
  private val myDockerCliBannerIsVisible = AtomicBooleanProperty(false)
  private val myDockerCliInstalledBannerIsVisible = AtomicBooleanProperty(false)
  private val myProgressIconHolder = JBLabel(AnimatedIcon.Default.INSTANCE)
  /**
   * False until every configurator has finished building editors, so no connection test runs
   * against a half-populated list.
   */
  private var myCanCheckConnection = false
  /**
   * Ids of configurators whose editors are still being built; the remove override hides the
   * spinner as soon as the last id leaves the set.
   */
  private val myInProgressConfiguratorsSet = object : CopyOnWriteArraySet<String>() {
    override fun remove(element: String): Boolean {
      val result = super.remove(element)
      if (isEmpty()) {
        myProgressIconHolder.isVisible = false
      }
      return result
    }

  }
  /**
   * One shared context handed to every configurator's createEditors call.
   */
  private val myConfiguratorContext = DockerConnectionConfigurator.ConfiguratorContext(myScope, containerManagementTool, project)

  @RequiresEdt
  override fun createComponent(): JComponent {
    ThreadingAssertions.softAssertEventDispatchThread()
    // Copied once so the index each configurator gets from mapIndexed matches this list for the
    // whole load.
    val configurators = ArrayList(DockerConnectionConfigurator.EP_NAME.extensionList)
    val downloadService = DockerCliDownloadService.getInstance()
    val dockerCliBanner: InlineBanner = InlineBanner(
      DockerBundle.message("DockerCliDownload.notification.title") + ". " +
      dockerCliMissingMessage(isDockerCliDownloadEnabled()),
      EditorNotificationPanel.Status.Warning
    ).showCloseButton(false)
    val dockerCliInstalledBanner: InlineBanner = InlineBanner(
      EditorNotificationPanel.Status.Info,
    ).showCloseButton(false)
    // Without download support, the warning banner shows only its message and offers no actions.
    if (isDockerCliDownloadEnabled()) {
      dockerCliBanner.addAction(DockerBundle.message("DockerCliDownload.notification.action.download")) {
        downloadService.download(project)
      }
      dockerCliBanner.addAction(DockerBundle.message("DockerCliDownload.notification.action.desktop")) {
        downloadService.openDockerDesktop()
      }.addAction(DockerBundle.message("DockerCliDownload.notification.action.learn.more")) {
        downloadService.openHelp()
      }
    }
    // Callbacks from the download service; they switch to the EDT because the properties drive
    // Swing visibility, and they keep the two banners mutually exclusive.
    val dockerCliDownloadUi = object : DockerCliDownloadUi {
      override suspend fun showInstalled(executable: Path) {
        withContext(Dispatchers.EDT) {
          dockerCliInstalledBanner.setMessage(dockerCliInstalledMessage(executable))
          myDockerCliBannerIsVisible.set(false)
          myDockerCliInstalledBannerIsVisible.set(true)
        }
      }

      override suspend fun showMissing() {
        withContext(Dispatchers.EDT) {
          myDockerCliInstalledBannerIsVisible.set(false)
          myDockerCliBannerIsVisible.set(true)
        }
      }
    }

    val executablesPlaceHolderObject = newCardPanel()
    val executablesPlaceHolder = executablesPlaceHolderObject.panel
    lateinit var mainPlaceholder: Placeholder
    // Owns the activity listener of the current main panel; it is replaced on each refill so
    // listeners of discarded panels are disposed.
    var mainPlaceholderDisposable: CheckedDisposable = Disposer.newCheckedDisposable(this)

    // Any interaction inside the executables cards re-runs the connection check on the EDT.
    executablesPlaceHolder.installActivityListener(this, myScope) {
      withContext(Dispatchers.EDT) {
        updateConnectionComponentsAvailability()
      }
    }

    @RequiresEdt
    fun updateCurrentExecutablesEditor(data: ConfiguratorData?) {
      ThreadingAssertions.softAssertEventDispatchThread()
      // A null entry or one without an executable editor falls back to the Docker editor, for both
      // the current editor and the visible card.
      myCurrentExecutablesEditor = data?.executableEditor ?: myDockerExecutableEditor
      executablesPlaceHolderObject.show((data?.executableEditor?.component ?: myDockerExecutableEditor.component)!!)
    }

    @RequiresEdt
    fun refillMainPlaceHolder() {
      ThreadingAssertions.softAssertEventDispatchThread()
      // Sorting by extension index keeps radio order stable regardless of which configurator
      // finishes first: if B (index 1) finishes before A (index 0), B shows alone, then the list
      // is rebuilt as A, B.
      val sortedData = myContributedData.values.sortedBy { it.index }
      val p = panel {
        buttonsGroup(indent = true) {
          for (data in sortedData) {
            val isBeta = data.configurator is DockerConnectionConfigurator.Beta
            val component = data.editor.component
            // DialogPanel editors get their own indented row under the radio button; any other
            // component sits inline to its right.
            val isNewLine = component is DialogPanel
            row {
              var c: Cell<*> = cell(data.radioButton)
              // The cell reference moves to the badge so the inline editor's small gap is placed
              // after the badge rather than after the radio button.
              if (isBeta) {
                c.gap(RightGap.SMALL)
                c = icon(Badge.beta)
              }
              if (!isNewLine) {
                c.gap(RightGap.SMALL)
                cell(component!!)
              }
            }
            if (isNewLine) {
              indent {
                row {
                  cell(component)
                }
              }
            }
          }
        }
      }
      // The old panel's disposable is disposed before the new listener is installed, so only one
      // panel's activity listener is live at a time.
      mainPlaceholder.component = p
      Disposer.dispose(mainPlaceholderDisposable)
      mainPlaceholderDisposable = Disposer.newCheckedDisposable(this)
      p.installActivityListener(mainPlaceholderDisposable, myScope) {
        withContext(Dispatchers.EDT) { updateConnectionComponentsAvailability() }
      }
      if (myInProgressConfiguratorsSet.isEmpty()) {
        if (sortedData.none { it.radioButton.isSelected }) {
          sortedData.firstOrNull()?.radioButton?.isSelected = true
        }
      }
      // Shows the executable card belonging to the selected option, or the Docker card if none is
      // selected.
      updateCurrentExecutablesEditor(sortedData.firstOrNull { (it.radioButton.isSelected) })
    }

    @RequiresEdt
    fun configurePlaceHolders(notifyIfMissing: Boolean = false) {
      ThreadingAssertions.softAssertEventDispatchThread()
      // The Docker card is re-added on each call because the refresh action empties the card panel
      // first.
      executablesPlaceHolderObject.addCard(myDockerExecutableEditor.component, true)
      // UNDISPATCHED runs the coroutine immediately up to its first suspension; ModalityState.any
      // lets it continue while a modal settings dialog is open.
      myScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement(), start = CoroutineStart.UNDISPATCHED) {
        configuration.updateBinaryPaths(notifyIfMissing)
        myPathsPanelIsVisible.set(true)
        configuration.contextPath = project?.projectFilePath?.let { Path.of(it) }
        // Each id is marked in progress before its `async` block runs, and the finally block
        // removes it even when createEditors returns null or throws.
        configurators.mapIndexed { index, configurator ->
          myInProgressConfiguratorsSet.add(configurator.id)
          // Builds the configurator's editors and shows them in the main placeholder
          async {
            try {
              // A null result means this configurator contributes nothing; it gets no radio button
              // and no executable card.
              val editors = configurator.createEditors(myConfiguratorContext) ?: return@async
              val executableEditor = editors.executableEditor
              if (executableEditor != null) {
                myContributedExecutableEditors[configurator.id] = executableEditor
                executablesPlaceHolderObject.addCard(executableEditor.component, false)
              }
              myContributedData[configurator.id] = ConfiguratorData(configurator = configurator,
                                                                    index = index,
                                                                    editor = editors.editor,
                                                                    executableEditor = executableEditor)
              refillMainPlaceHolder()
            }
            finally {
              myInProgressConfiguratorsSet.remove(configurator.id)
            }
          }
        }.awaitAll()
          .also { myCanCheckConnection = true }
          .also { reset() }
      }
    }

    return panel {
      configurePlaceHolders()
      row {
        cell(dockerCliBanner)
          .align(AlignX.FILL)
      }.visibleIf(myDockerCliBannerIsVisible)
      row {
        cell(dockerCliInstalledBanner)
          .align(AlignX.FILL)
      }.visibleIf(myDockerCliInstalledBannerIsVisible)
      row {
        icon(AnimatedIcon.Default.INSTANCE).gap(RightGap.SMALL)
        comment(DockerBundle.message("Loading.label"))
      }.visibleIf(myPathsPanelIsVisible.not())
      row {
        cell(executablesPlaceHolder)
          .align(AlignX.FILL)
      }
      row {
        label(DockerBundle.message("DockerCloudConfigurable.connect.daemon.text")).resizableColumn()
        cell(myProgressIconHolder)
        // Refresh drops all executable cards and reloads everything, this time asking
        // updateBinaryPaths to notify when binaries are missing.
        actionButton(object : AnAction(Supplier { IdeBundle.message("action.refresh") }, AllIcons.Actions.Refresh) {
          override fun actionPerformed(e: AnActionEvent) {
            executablesPlaceHolder.removeAll()
            configurePlaceHolders(notifyIfMissing = true)
          }
        })
      }
      row {
        mainPlaceholder = placeholder().align(AlignX.FILL)
      }
      row {
        // Status messages can contain help links, handled by HelpIdAwareLinkListener; the text
        // follows myConnectionStatusText through afterChange, tied to this configurable's
        // lifetime.
        text("").applyToComponent {
          addHyperlinkListener(HelpIdAwareLinkListener.getInstance())
          myConnectionStatusText.afterChange(this@DockerConnectionConfigurable) { this.text = it.asNlsSafe() }
        }

      }
      row {
        cell(myPathMappingEditor.panel).align(Align.FILL)
      }
    }.withBorder(JBEmptyBorder(10))
      .also {
        // While the panel is shown, the download UI is registered with the show-scoped coroutine
        // scope; awaitCancellation keeps that registration alive until the panel is hidden.
        it.launchOnShow("Docker CLI download UI") {
          downloadService.registerUi(this, dockerCliDownloadUi)
          myDockerCliBannerIsVisible.set(false)
          myDockerCliInstalledBannerIsVisible.set(false)
          configuration.updateBinaryPaths()
          awaitCancellation()
        }
      }
  }

  /**
   * Only the first selected radio button is examined. Choosing a configurator other than the
   * stored one counts as modified; otherwise its editor or the path mappings decide. Mappings are
   * compared element by identity, not equality.
   */
  override fun isModified(): Boolean {
    if (myCurrentExecutablesEditor.isModified(configuration)) return true
    for ((configuratorId, data) in myContributedData) {
      if (data.radioButton.isSelected) {
        val configurator = DockerConnectionConfigurator.findById(configuratorId)!!
        if (configuratorId != configuration.customConfiguratorId) {
          return true
        }
        return configurator.isEditorModified(data.editor, configuration) ||
                !ContainerUtil.equalsIdentity(myPathMappingEditor.items, configuration.pathMappings)
      }
    }
    return false
  }

  /**
   * Connection fields are cleared first so values left by a previously chosen configurator are not
   * kept. Each selected editor then writes its own fields and sets customConfiguratorId.
   */
  override fun apply() {
    configuration.apiUrl = ""
    configuration.certificatesPath = null
    configuration.customConfiguratorId = null
    myCurrentExecutablesEditor.applyTo(configuration)
    for ((configuratorId, data) in myContributedData) {
      if (data.radioButton.isSelected) {
        data.editor.applyTo(configuration)
        configuration.customConfiguratorId = configuratorId
      }
    }
    // No selected radio button leaves the id null, and apply fails with a user-facing
    // configuration error.
    if (configuration.customConfiguratorId == null) {
      throw RuntimeConfigurationError(DockerBundle.message("DockerCloudConfigurable.error.connectionNotSpecified"))
    }
    // Copied into an unmodifiable list so later edits in the mapping editor do not change the
    // stored configuration.
    configuration.pathMappings = java.util.List.copyOf(myPathMappingEditor.items)
    configuration.dropCache()
  }

  @RequiresEdt
  override fun reset() {
    ThreadingAssertions.softAssertEventDispatchThread()
    val customConfiguratorId = configuration.customConfiguratorId
    // Picks the executable editor contributed by the stored configurator, or the Docker editor
    // when there is no stored id or that configurator contributes none.
    myCurrentExecutablesEditor = customConfiguratorId?.let { myContributedExecutableEditors[it] } ?: myDockerExecutableEditor
    customConfiguratorId?.let { myContributedData[it] }?.let {
      // The stored configurator's option is selected only when the configuration is visible in
      // this project.
      it.radioButton.isSelected = configuration.isVisibleInProject(project)
      it.editor.resetFrom(configuration)
    }
    for ((configuratorId, data) in myContributedData) {
      if (configuratorId == customConfiguratorId) continue
      data.editor.resetFrom(configuration)
    }
    myPathMappingEditor.items = configuration.pathMappings
    updateConnectionComponentsAvailability()
    myCurrentExecutablesEditor.resetFrom(configuration)
  }

  /**
   * Tells every editor whether it is selected, then tests the selected option once loading has
   * finished. A fresh DockerCloudConfiguration is built so the test never alters the stored one.
   */
  @RequiresEdt
  private fun updateConnectionComponentsAvailability() {
    ThreadingAssertions.softAssertEventDispatchThread()
    myContributedData.forEach { (_, data) ->
      data.editor.setEditorIsSelected(data.radioButton.isSelected)
    }
    if (!myCanCheckConnection) return
    val selectedConfiguratorEntry = myContributedData.entries.firstOrNull { it.value.radioButton.isSelected }
                                    ?: return
    val id = selectedConfiguratorEntry.key
    val data = selectedConfiguratorEntry.value
    val configuration = DockerCloudConfiguration().apply {
      customConfiguratorId = id
      contextPath = project?.projectFilePath?.let { Path.of(it) }
    }
    myCurrentExecutablesEditor.applyTo(configuration)
    val temporaryConfiguration = configuration
    // An exception while applying the editor to the temporary configuration becomes the status
    // text, and no connection test runs.
    runCatching {
      data.editor.applyTo(temporaryConfiguration)
    }.onFailure { err ->
      myConnectionStatusText.set(CloudBundle.message("cloud.status.cannot.connect", err))
    }.onSuccess { testConnectionOn(temporaryConfiguration) }
  }

  override fun isDisposed(): Boolean {
    return myIsDisposed
  }

  override fun dispose() {
    myScope.cancel()
    myIsDisposed = true
  }

  @RequiresEdt
  private fun testConnectionOn(temporaryConfiguration: DockerCloudConfiguration) {
    ThreadingAssertions.softAssertEventDispatchThread()
    myConnectionStatusText.set(CloudBundle.message("task.title.connecting"))
    // A failed CLI run reports its stderr lines joined by newlines; any other failure reports its
    // message, or a fixed text when there is none.
    myCurrentExecutablesEditor.testConnectionOn(temporaryConfiguration) { result ->
      result.onSuccess {
        myConnectionStatusText.set(CloudBundle.message("cloud.status.connection.successful"))
      }.onFailure {
        if (it is Cli.ExitCodeException) {
          myConnectionStatusText.set(it.result.stdErr.joinToString(separator = "\n"))
        }
        else {
          myConnectionStatusText.set(it.message ?: "Unknown error")
        }
      }
    }
  }

  /**
   * Reports false; connections are tested here through testConnectionOn whenever the editors
   * change.
   */
  override fun canCheckConnection(): Boolean = false

  /**
   * True when no configurator id is stored, false when the stored id matches no configurator,
   * otherwise whatever that configurator's isApplicableTo returns.
   */
  fun isVisibleInProject(): Boolean {
    return configuration.customConfiguratorId?.let {
      DockerConnectionConfigurator.findById(it)?.let { configurator ->
        configurator.isApplicableTo(configuration, project)
      } ?: false
    } ?: true
  }
}
