/*
 * Lists the Docker connections known to RemoteServersManager in a combo box with a browse button,
 * checking each one in the background and showing the result in the list. refillModel builds one
 * item per filtered, name-sorted server, or a single auto-detected item that registers a new
 * server when none are found. Building an item starts its connection check. Check results go
 * through setTestConnectionState, which notifies change listeners on the EDT. Choosing an item
 * reruns its check, and the browse button opens the connections settings and rebuilds the list on
 * OK.
 */
package com.intellij.docker.ui.components

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.settings.DockerConnectionsListConfigurable
import com.intellij.docker.utils.SingleTaskExecutor
import com.intellij.docker.utils.getValueIfInitialized
import com.intellij.docker.utils.onTemporaryAgentConnection
import com.intellij.icons.AllIcons
import com.intellij.openapi.application.UI
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.RecursionManager
import com.intellij.remoteServer.CloudBundle
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.ComboboxWithBrowseButton
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.UserActivityProviderComponent
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.UIUtil
import java.awt.event.ActionEvent
import java.awt.event.ItemEvent
import java.util.Comparator
import java.util.concurrent.atomic.AtomicReference
import javax.swing.Icon
import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * filter runs on every rebuild in refillModel, so servers it rejects never get items or connection
 * checks.
 */
@ApiStatus.Internal
class DockerComboWithAutoDetect @JvmOverloads constructor(
  private val filter: (RemoteServer<DockerCloudConfiguration>) -> Boolean = { true },
  private val model: CollectionComboBoxModel<DockerServerItem> = FirstItemIfEmptySelectionComboBoxModel()
) :
  ComboboxWithBrowseButton(ComboBox(model)), UserActivityProviderComponent, CheckedDisposable {
  private val myServerType: DockerCloudType = DockerCloudType.getInstance()
  private val myChangeListeners: MutableList<ChangeListener> = ContainerUtil.createLockFreeCopyOnWriteList()
  // Every item's SingleTaskExecutor runs in this scope, so cancelling it in dispose stops pending
  // checks.
  private val myScope = DockerMainCoroutineScopeHolder.getInstance().createChildScope(supervisor = false)
  // Lazy so a server is created and registered only when refillModel finds no servers; later
  // rebuilds reuse this same item.
  private val myAutodetectedItem = lazy { AutoDetectedServerItem() }
  private var myServerReminder: RemoteServer<DockerCloudConfiguration>? = null

  // Volatile so isDisposed sees the write made in dispose from any thread.
  @Volatile
  private var myIsDisposed = false

  init {
    refillModel()

    addActionListener { onBrowseServer(it) }

    comboBox.isOpaque = false
    button.isOpaque = false

    comboBox.addActionListener { onItemChosen(it) }
    comboBox.addItemListener { onItemUnselected(it) }

    // Lets AnimatedIcon animate inside the renderer, which the in-progress state shows.
    comboBox.putClientProperty(AnimatedIcon.ANIMATION_IN_RENDERER_ALLOWED, true)
    (comboBox as JComboBox<DockerServerItem?>).renderer = object : ColoredListCellRenderer<DockerServerItem?>() {
      override fun customizeCellRenderer(
        list: JList<out DockerServerItem?>,
        value: DockerServerItem?,
        index: Int,
        selected: Boolean,
        hasFocus: Boolean
      ) {
        if (value != null) {
          value.render(this)
        }
        // The combo's tooltip follows the value rendered last, and a null value clears it.
        comboBox.toolTipText = value?.tooltip
      }
    }
  }

  // Identity matters in setTestConnectionState: the object states are singletons, while each Error
  // is a new instance and always counts as a change.
  sealed class TestConnectionState {
    object Initial : TestConnectionState()
    object InProgress : TestConnectionState()
    object Success : TestConnectionState()

    class Error(val reason: String) : TestConnectionState()
  }

  interface DockerServerItem {
    fun getServerName(): String? = server?.name

    val server: RemoteServer<DockerCloudConfiguration>?

    val tooltip: String?

    fun render(ui: SimpleColoredComponent)

    @RequiresEdt
    fun onItemChosen()

    @RequiresEdt
    fun onBrowseAction()
  }

  abstract inner class DockerServerItemBase(override val server: RemoteServer<DockerCloudConfiguration>) : DockerServerItem {
    /**
     * Each item owns its executor, bound to myScope.
     */
    private val mySingleTaskExecutor = SingleTaskExecutor(myScope, "Docker connection selector checks")
    private val myTestConnectionState = AtomicReference<TestConnectionState>(TestConnectionState.Initial)

    /**
     * Constructing an item starts a check, so every rebuild tests each listed server again, except
     * the reused auto-detected item.
     */
    init {
      testConnection()
    }

    protected val testConnectionState: TestConnectionState
      get() = myTestConnectionState.get()


    override val tooltip: String?
      get() {
        val state = testConnectionState
        return when (state) {
          is TestConnectionState.Error -> state.reason
          else -> getServerName()
        }
      }

    @RequiresEdt
    override fun onItemChosen() {
      ThreadingAssertions.softAssertEventDispatchThread()
      testConnection()
    }

    @RequiresEdt
    private fun testConnection() {
      ThreadingAssertions.softAssertEventDispatchThread()

      setTestConnectionState(TestConnectionState.InProgress)

      // The first block runs an empty body under onTemporaryAgentConnection for this server's
      // configuration. The second gets its Result and switches to the UI dispatcher before
      // updating state. A failure whose message is null becomes Error("").
      mySingleTaskExecutor.exec({
                                  val conf = server.configuration
                                  conf.onTemporaryAgentConnection { }
                                }, { result ->
                                  withContext(Dispatchers.UI) {
                                    if (result.isSuccess) {
                                      setTestConnectionState(TestConnectionState.Success)
                                    }
                                    result.exceptionOrNull()?.let { e ->
                                      setTestConnectionState(TestConnectionState.Error(e.message ?: ""))
                                    }
                                  }
                                }
      )
    }

    @RequiresEdt
    override fun onBrowseAction() {
      ThreadingAssertions.softAssertEventDispatchThread()
      editServer(DockerConnectionsListConfigurable(selectedServerBefore = server))
    }

    /**
     * getAndSet swaps atomically, and listeners fire only when the previous state is a different
     * instance. For example, InProgress then InProgress fires once, while Error then Error fires
     * twice. Off the EDT, firing is posted to it.
     */
    public fun setTestConnectionState(state: TestConnectionState) {
      val changed = myTestConnectionState.getAndSet(state) !== state
      if (changed) {
        UIUtil.invokeLaterIfNeeded { fireStateChanged() }
      }
    }


    /**
     * Initial and Success both show the Docker type icon.
     */
    protected val icon: Icon
      get() = when (testConnectionState) {
        is TestConnectionState.InProgress -> AnimatedIcon.Default.INSTANCE
        is TestConnectionState.Error -> AllIcons.Ide.FatalError
        else -> myServerType.icon
      }
  }

  private inner class DockerExistingServerItem(server: RemoteServer<DockerCloudConfiguration>) :
    DockerServerItemBase(server) {
    override fun render(ui: SimpleColoredComponent) {
      ui.icon = icon
      ui.toolTipText = tooltip
      ui.append(server.name, SimpleTextAttributes.REGULAR_ATTRIBUTES)
    }
  }

  // creates a new server and registers it right away
  private inner class AutoDetectedServerItem : DockerServerItemBase(
    RemoteServersManager.getInstance().createServer(myServerType).also {
      /**
       * Registration happens during construction, so on the next refillModel the new server is
       * listed like any other and matched back to this item.
       */
      RemoteServersManager.getInstance().addServer(it)
    }) {
    override fun render(ui: SimpleColoredComponent) {
      ui.icon = icon
      ui.toolTipText = tooltip
      val state = testConnectionState
      ui.append(
        CloudBundle.message("remote.server.combo.auto.detected.server", myServerType.presentableName),
        if (state is TestConnectionState.Error) SimpleTextAttributes.ERROR_ATTRIBUTES else SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES
      )
    }
  }

  // Casts the model's selection, which is null when nothing is selected.
  fun getSelectedItem(): DockerServerItem? = model.selectedItem as DockerServerItem?
  fun getSelectedServer(): RemoteServer<DockerCloudConfiguration>? = getSelectedItem()?.server

  // Matches by name; if no item matches, the selection is set to null.
  @RequiresEdt
  fun selectServerInCombo(name: String?) {
    ThreadingAssertions.softAssertEventDispatchThread()
    comboBox.selectedItem = model.items.firstOrNull {
      it?.server?.name == name
    }
  }

  // Matches by identity, so only the exact server instance passed in is found.
  @RequiresEdt
  private fun selectServerInCombo(item: RemoteServer<DockerCloudConfiguration>?) {
    ThreadingAssertions.softAssertEventDispatchThread()
    comboBox.selectedItem = model.items.firstOrNull {
      it?.server === item
    }
  }

  override fun isDisposed(): Boolean {
    return myIsDisposed
  }

  // The flag is set first so isDisposed is true during teardown. Clearing listeners means a
  // fireStateChanged posted later notifies no one.
  override fun dispose() {
    myIsDisposed = true
    super<ComboboxWithBrowseButton>.dispose()
    myChangeListeners.clear()
    myScope.cancel()
  }

  // The copy-on-write list lets listeners be added or removed while this loop runs.
  private fun fireStateChanged() {
    val event = ChangeEvent(this)
    for (listener in myChangeListeners) {
      listener.stateChanged(event)
    }
  }

  @RequiresEdt
  private fun onBrowseServer(e: ActionEvent) {
    ThreadingAssertions.softAssertEventDispatchThread()

    // A selected item opens the settings with its server preselected; with no selection the
    // configurable is built with default arguments.
    val item = getSelectedItem()
    if (item != null) {
      item.onBrowseAction()
    }
    else {
      editServer(DockerConnectionsListConfigurable())
    }
  }

  @RequiresEdt
  private fun onItemChosen(e: ActionEvent) {
    ThreadingAssertions.softAssertEventDispatchThread()

    // Reentry on this component is blocked: if a listener notified here makes the combo fire
    // another action, the nested call skips both the check and the notification.
    RecursionManager.doPreventingRecursion(this, false) {
      getSelectedItem()?.onItemChosen()
      fireStateChanged()
    }
  }

  private fun onItemUnselected(e: ItemEvent) {
    if (e.stateChange == ItemEvent.DESELECTED) {
      val removedItem = e.item as DockerServerItem?
      // remember the server of the deselected item
      myServerReminder = removedItem?.server
    }
  }

  // Returns whether the dialog closed with OK. Only then is the list rebuilt and the connection
  // last selected in the dialog reselected.
  @RequiresEdt
  private fun editServer(configurable: DockerConnectionsListConfigurable): Boolean {
    ThreadingAssertions.softAssertEventDispatchThread()

    val isOk: Boolean = ShowSettingsUtil.getInstance().editConfigurable(this, configurable)

    if (isOk) {
      refillModel()
      selectServerInCombo(configurable.lastSelectedServer)
    }

    return isOk
  }

  @RequiresEdt
  private fun refillModel() {
    ThreadingAssertions.softAssertEventDispatchThread()

    // Clearing every item means existing-server items are recreated and their states start over.
    model.removeAll()

    val servers = getSortedServers()
    // Empty means no server passed the filter, so the auto-detected item stands in and registers a
    // new server on first access.
    if (servers.isEmpty()) {
      model.add(myAutodetectedItem.value)
    }
    for (nextServer in servers) {
      // Compares with the auto-detected server without forcing the lazy value, so the item created
      // earlier keeps its state instead of being duplicated.
      val nextDockerServerItem =
        if (nextServer == myAutodetectedItem.getValueIfInitialized()?.server) myAutodetectedItem.value else DockerExistingServerItem(
          nextServer)
      model.add(nextDockerServerItem)
    }
  }

  private fun getSortedServers(): Set<RemoteServer<DockerCloudConfiguration>> {
    val servers = RemoteServersManager.getInstance().getServers(myServerType)
    // Sorts case-insensitively by name before filtering, and toSet keeps that order because Kotlin
    // returns an insertion-ordered set. For example, docker-B and Docker-a come out as Docker-a,
    // docker-B.
    return servers.sortedWith(Comparator.comparing({ it.name }, String.CASE_INSENSITIVE_ORDER)).filter(filter).toSet()
  }

  // Listeners are notified on each chosen item and each check state change.
  fun addChangeListener(changeListener: ChangeListener) {
    myChangeListeners.add(changeListener)
  }

  @Suppress("unused")
  fun removeChangeListener(changeListener: ChangeListener) {
    myChangeListeners.remove(changeListener)
  }

}
