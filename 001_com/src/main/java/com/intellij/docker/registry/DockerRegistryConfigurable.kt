/*
 * Edits one Docker registry entry in a settings tree by letting the user pick a registry provider
 * and showing that provider's configurator panel. The constructor fills a combo box with provider
 * and configurator pairs, preselects the registry's provider and loads the registry into its
 * configurator. isModified, apply and testConnection all read the currently selected configurator,
 * writing either into a throwaway in-memory configuration or, on apply, into the real registry.
 * Connection checks run on a child coroutine scope that is cancelled when this configurable is
 * disposed, and they report through myConnectionStatusText.
 */
package com.intellij.docker.registry

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.utils.installActivityListener
import com.intellij.docker.ui.utils.selectBy
import com.intellij.docker.ui.utils.wrapToLabeledComponent
import com.intellij.docker.utils.SingleTaskExecutor
import com.intellij.docker.view.registry.DockerRegistryProvider
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.UI
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.NamedConfigurable
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.CloudBundle
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.ui.JBEmptyBorder
import com.intellij.util.ui.components.BorderLayoutPanel
import javax.swing.JComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DockerRegistryConfigurable(val registry: DockerRegistryConfiguration, treeUpdater: Runnable?, private var isNew: Boolean) :
  NamedConfigurable<DockerRegistryConfiguration>(true, treeUpdater), CheckedDisposable {

  /**
   * A new registry starts with the default provider, while an existing one resolves the provider
   * recorded in the registry.
   */
  private val myMainProvider = if (isNew) DockerRegistryProvider.getDefaultProvider() else DockerRegistryProvider.getProvider(registry)
  /**
   * Backs getDisplayName and setDisplayName, so applyTo writes the name the tree edited rather
   * than registry.name.
   */
  private var myRegistryName: String? = registry.name
  private val myScope: CoroutineScope
  private val mySingleTaskExecutor: SingleTaskExecutor
  private val myRegistryModel: CollectionComboBoxModel<RegistryItem>
  private val myContentWrapper = BorderLayoutPanel()
  private val myRegistryCombobox: ComboBox<RegistryItem>
  /**
   * Holds the status line shown under the test connection group; the label in createOptionsPanel
   * mirrors every change.
   */
  val myConnectionStatusText = AtomicProperty("")

  init {
    // Cancelling this scope on dispose stops pending connection checks and the activity listener
    // once the configurable goes away.
    val scope = DockerMainCoroutineScopeHolder.getInstance().createChildScope(supervisor = true)
    Disposer.register(this, Disposable {
      scope.cancel()
    })
    myScope = scope
    mySingleTaskExecutor = SingleTaskExecutor(myScope, "Docker registry connection checks")
    myRegistryModel = CollectionComboBoxModel<RegistryItem>()
    myRegistryCombobox = ComboBox(myRegistryModel)
    // Providers whose createConfigurator returns null get no combo item, and each configurator
    // that is kept is disposed together with this configurable.
    DockerRegistryProvider.EP_NAME.getExtensions().forEach { provider ->
      val configurator = provider.createConfigurator()
      if (configurator != null) {
        Disposer.register(this, configurator)
        myRegistryModel.add(RegistryItem(provider, configurator))
      }
    }
    // If the registry's provider has no configurator, nothing is selected and the content area
    // stays empty.
    myRegistryModel.selectBy { it.provider == myMainProvider }
    myRegistryModel.getSelected()?.let { selected ->
      val configurator = selected.configurator
      configurator.applyRegistryToData(registry)
      refreshContent(configurator)
    }
    myRegistryCombobox.addItemListener { event ->
      val selectedRegistry = event.item as RegistryItem
      val configurator = selectedRegistry.configurator
      // Picking a provider other than the registry's own loads the configurator from a fresh empty
      // configuration, so the registry's current settings are not shown under a different
      // provider.
      if (myMainProvider != selectedRegistry.provider) {
        val tempRegistryConfig = RegistryForComparisonConfiguration()
        configurator.applyRegistryToData(tempRegistryConfig)
      }
      refreshContent(configurator)
    }
  }

  /**
   * Checks run in order: a new entry, then a renamed one, then a field-by-field comparison against
   * a copy built by applyTo.
   */
  override fun isModified(): Boolean {
    if (isNew) {
      return true
    }
    if (registry.name != displayName) {
      return true
    }
    val currentConfig = RegistryForComparisonConfiguration()
    try {
      applyTo(currentConfig)
    }
    catch (e: ConfigurationException) {
      // Input the configurator rejects counts as a change.
      return true
    }
    return !isConfigEqual(registry, currentConfig)
           || !registry.isPasswordSafe
  }

  /**
   * Volatile so that isDisposed sees the flag on any thread.
   */
  @Volatile
  private var myIsDisposed = false
  override fun isDisposed(): Boolean {
    return myIsDisposed
  }

  override fun dispose() {
    myIsDisposed = true
  }

  /**
   * Clearing isNew makes later isModified calls compare the actual values instead of always
   * returning true.
   */
  override fun apply() {
    applyTo(registry)
    isNew = false
    val selected = (myRegistryModel.getSelected() as RegistryItem)
    selected.provider.refresh(registry)
  }

  /**
   * The parameter shadows the registry property, so this serves both the real registry and the
   * comparison copies.
   */
  private fun applyTo(registry: DockerRegistryConfiguration) {
    val selected = (myRegistryModel.getSelected() as RegistryItem)
    registry.setName(displayName)
    registry.setRegistryProviderId(selected.provider.id)
    selected.configurator.applyDataToRegistry(registry)
  }

  /**
   * The configurator reload is launched on the shared main scope on the EDT, not on myScope, so
   * dispose does not cancel it.
   */
  override fun reset() {
    displayName = registry.name
    updateName()
    val selected = (myRegistryModel.getSelected() as RegistryItem)
    val capturedConfigurator = selected.configurator
    DockerMainCoroutineScopeHolder.getInstance().launch(Dispatchers.EDT) {
      capturedConfigurator.applyRegistryToData(registry)
    }
  }

  override fun getDisplayName(): String? {
    return myRegistryName
  }

  override fun setDisplayName(name: String?) {
    myRegistryName = name
  }

  override fun getEditableObject(): DockerRegistryConfiguration {
    return registry
  }

  override fun getBannerSlogan(): String? {
    return registry.name
  }

  // Keeps the password in memory only, so comparisons and checks never touch the password storage
  internal class RegistryForComparisonConfiguration : DockerRegistryConfiguration() {
    /**
     * The password stays in the field, so a comparison copy never writes to the password storage.
     */
    override fun setPasswordSafe(password: String) {
      this.password = password
    }

    override fun getPasswordSafe(): String? {
      return password
    }

    override fun clearPasswordSafe() {
    }
  }

  internal data class RegistryItem(val provider: DockerRegistryProvider, val configurator: DockerRegistryProvider.Configurator) {
    /**
     * The combo box shows each item through toString, so it lists provider names.
     */
    override fun toString(): String {
      return provider.registryName
    }
  }

  @RequiresEdt
  override fun createOptionsPanel(): JComponent {
    ThreadingAssertions.softAssertEventDispatchThread()
    val mainPanel = BorderLayoutPanel()
    // Any activity in the panel reruns the check on the EDT.
    mainPanel.installActivityListener(this, myScope) {
      withContext(Dispatchers.EDT) {
        testConnection()
      }
    }
    // The first check runs once at creation, carrying the current modality so it can proceed
    // inside a modal settings dialog.
    myScope.launch(ModalityState.current().asContextElement()) {
      withContext(Dispatchers.EDT) {
        testConnection()
      }
    }
    mainPanel.addToTop(myRegistryCombobox.wrapToLabeledComponent(DockerBundle.message("DockerRegistryConfigurable.registry.text")))
    mainPanel.addToCenter(myContentWrapper)

    val panel = panel {
      row {
        cell(mainPanel).align(Align.FILL)
      }
      group(DockerBundle.message("DockerRegistryConfigurable.test.connection.text"), false) {
        row {
          text("").applyToComponent {
            // The listener is bound to this configurable's lifetime, so it stops updating the
            // label after dispose.
            myConnectionStatusText.afterChange(this@DockerRegistryConfigurable) { text ->
              this@applyToComponent.text = text
            }
          }
        }
      }
    }.withBorder(JBEmptyBorder(10))
    return panel
  }

  /**
   * Swing requires revalidate and repaint after the children change, or the old panel may stay
   * visible.
   */
  private fun refreshContent(configurator: DockerRegistryProvider.Configurator) {
    myContentWrapper.removeAll()
    myContentWrapper.addToCenter(configurator.createOptionsPanel())
    myContentWrapper.revalidate()
    myContentWrapper.repaint()
  }

  @RequiresEdt
  internal fun testConnection() {
    ThreadingAssertions.softAssertEventDispatchThread()
    // The form is copied into an in-memory configuration first, so the check sees a snapshot and
    // later edits do not change a check already running.
    val selected = (myRegistryModel.getSelected() as RegistryItem)
    val configurator = selected.configurator
    val tempConfig = RegistryForComparisonConfiguration()
    configurator.applyDataToRegistry(tempConfig)
    // Only Default configurators validate; a validation failure shows an error at once and no
    // connection is attempted.
    runCatching {
      (configurator as? DockerRegistryProvider.Configurator.Default)?.validate(tempConfig)
    }.onFailure { e ->
      myConnectionStatusText.set(CloudBundle.message("cloud.status.cannot.connect", e.message ?: e.javaClass.name))
    }.onSuccess {
      myConnectionStatusText.set(CloudBundle.message("task.title.connecting"))
      // checkCredentials runs through the single-task executor, and its result is switched to the
      // UI dispatcher before the status text is set.
      mySingleTaskExecutor.exec({
                                  selected.provider.checkCredentials(tempConfig)
                                },
                                { result ->
                                  withContext(Dispatchers.UI) {
                                    if (result.isSuccess) {
                                      myConnectionStatusText.set(CloudBundle.message("cloud.status.connection.successful"))
                                    }
                                    result.onFailure { e ->
                                      myConnectionStatusText.set(CloudBundle.message("cloud.status.cannot.connect",
                                                                                     e.message ?: e.javaClass.name))
                                    }
                                  }
                                })
    }
  }
}
