/*
 * Base class for a Docker runtime shown in the services view: it publishes its status and disposal
 * as flows, builds the node presentation from the current status, keeps tab managers per project,
 * and binds its view component for transfer. Tab managers live in an identity map stored as
 * project user data, and every read or change of that map is made while holding a lock on its key.
 * A runtime with a live deferred runtime either shares that runtime's manager or derives its own
 * from it. `createContentBinding` runs on the EDT and adds the runtime to a project-wide set that
 * `updateContent` walks; disposing the binding removes it again. User data goes to a private
 * holder, and the deferred runtime is attached that way.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.DockerStatus
import com.intellij.docker.UnknownDockerStatus
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.runtimes.presentation.api.Presentable
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.view.DockerRuntimeServiceViewContributor
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.execution.services.ServiceViewItemState
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.rpc.ComponentDirectTransferId
import com.intellij.ide.rpc.setupTransfer
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.UiDataProvider
import com.intellij.openapi.observable.util.whenDisposed
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.util.UserDataHolderEx
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.ui.UIUtil
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import javax.swing.JPanel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jetbrains.annotations.ApiStatus

abstract class DockerRuntime @ApiStatus.Internal constructor(@get:ApiStatus.Internal override val project: Project) : DockerRuntimePresentationInterface, CheckedDisposable, Presentable, UserDataHolderEx {
  private val userDataHolder = UserDataHolderBase()

  @ApiStatus.Internal
  protected val runtimeStatusState: MutableStateFlow<DockerStatus> = MutableStateFlow(UnknownDockerStatus)
  private val serviceViewContributorDelegate = lazy { DockerRuntimeServiceViewContributor(this@DockerRuntime) }
  /**
   * Disposable of the current content binding, or null when none exists; each
   * `createContentBinding` replaces it.
   */
  private var contentDisposable: Disposable? = null

  internal val dockerStatusFlow: Flow<DockerStatus> get() = runtimeStatusState.asStateFlow()

  internal val disposedStatusFlow: Flow<Boolean> get() = myIsDisposed.asStateFlow()

  override val serviceViewContributor: DockerRuntimeServiceViewContributor
    get() = serviceViewContributorDelegate.value

  @get:ApiStatus.Internal
  override val status: DockerStatus get() = runtimeStatusState.value

  @ApiStatus.Internal
  fun getTabManagerIfCreated(): DockerTabManager? {
    // Unlike `tabManager`, this getter returns null after disposal instead of throwing, and it
    // never creates a manager.
    if (myIsDisposed.value) return null

    return synchronized(TAB_MANAGER_KEY) {
      val tabManagers = project.getUserData(TAB_MANAGER_KEY) ?: return@synchronized null
      // This runtime's own entry wins; otherwise it falls back to the entry of a deferred runtime
      // that is not yet disposed.
      tabManagers[this] ?: getDeferredRuntime()?.takeIf { !it.isDisposed() }?.let { tabManagers[it] }
    }
  }

  @get:ApiStatus.Internal
  @get:RequiresEdt(generateAssertion = false)
  override val tabManager: DockerTabManager get() {
    if (myIsDisposed.value) throw IllegalStateException("$this is already disposed")

    return synchronized(TAB_MANAGER_KEY) {
      val deferredRuntime = getDeferredRuntime()?.takeIf { !it.isDisposed() }
      val tabManagers = project.getUserData(TAB_MANAGER_KEY) ?: IdentityHashMap()
      // The map is created lazily, and putting the same instance back on later calls changes
      // nothing.
      project.putUserData(TAB_MANAGER_KEY, tabManagers)

      // The deferred runtime's existing manager is reused only when its details provider differs
      // from this one. This runtime then gets its own entry, built by calling `withHelpTopicId` on
      // that manager with this provider's help id and adding this provider's tabs.
      val deferredTabManager = deferredRuntime?.takeIf { it.detailsProvider != detailsProvider }?.let {
        tabManagers[it]
      }
      if (deferredTabManager != null) {
        return@synchronized tabManagers.computeIfAbsent(this) { runtime: DockerRuntime ->
          val detailsProvider = runtime.detailsProvider
          deferredTabManager.withHelpTopicId(detailsProvider.tabsHelpId).also(detailsProvider::addTabsTo)
        }
      }

      // Otherwise the entry is keyed by the deferred runtime, or by this runtime if there is none.
      // So a runtime and a deferred runtime with the same provider share one manager, which is
      // created once and disposed with its key runtime.
      @Suppress("DEPRECATION")
      tabManagers.computeIfAbsent(deferredRuntime ?: this) { runtime: DockerRuntime ->
        val detailsProvider = runtime.detailsProvider

        DockerTabManager(project).withHelpTopicId(detailsProvider.tabsHelpId)
          .also(detailsProvider::addTabsTo)
          .also { Disposer.register(deferredRuntime ?: this, it) }
      }
    }
  }

  @get:ApiStatus.Internal
  abstract val detailsProvider: DockerRuntimeDetailsProvider

  abstract override val presentableName: String

  @ApiStatus.Internal
  override fun getHeaderComponent(scaffold: Scaffold): Scaffold.SimpleSegment {
    return Scaffold.SimpleSegment.EMPTY
  }

  @ApiStatus.Internal
  override fun getNodePresentation(state: ServiceViewItemState): PresentationData {
    return PresentationData().apply {
      setIcon(status.icon)
      presentableText = presentableName
      tooltip = status.text.get()
      status.description?.let { locationString = it.get() }
    }
  }

  override fun dispose() {
    // The flag is set first, so during the rest of disposal `getTabManagerIfCreated` returns null
    // and `tabManager` throws.
    myIsDisposed.value = true

    project.getUserData(RUNTIMES_WITH_CONTENT)?.remove(this)

    synchronized(TAB_MANAGER_KEY) {
      val runtime = getDeferredRuntime()?.takeIf { !it.isDisposed() } ?: this

      // A live deferred runtime still owns the shared manager, so only this runtime's own entry goes.
      if (runtime !== this) {
        project.getUserData(TAB_MANAGER_KEY)?.remove(this)
        return@synchronized
      }

      val tabManager = project.getUserData(TAB_MANAGER_KEY)?.remove(runtime)
      // Any other key mapped to the identical manager instance is dropped too, so no entry keeps
      // pointing at the manager of a runtime that is gone.
      if (tabManager != null) project.getUserData(TAB_MANAGER_KEY)?.entries?.removeIf { it.value === tabManager }
    }
  }

  /**
   * Backs both `isDisposed` and `disposedStatusFlow`.
   */
  private var myIsDisposed = MutableStateFlow(false)
  override fun isDisposed(): Boolean {
    return myIsDisposed.value
  }

  @ApiStatus.Internal
  @RequiresEdt
  fun createContentBinding(): ComponentDirectTransferId? {
    ThreadingAssertions.softAssertEventDispatchThread()

    // Any previous binding is disposed first, so a runtime holds at most one binding.
    disposeContentBinding()

    // If the contributor has no component, nothing is registered and no transfer id is produced.
    val component = serviceViewContributor.component ?: return null

    // The component is put inside a panel that provides the project and this runtime as the
    // selected item to data lookups made from within it.
    val contextProvider = ContextProvider().apply { add(component) }
    getRuntimesWithContent(project).add(this)
    // Disposing the binding undoes both registrations: the component leaves the panel and the
    // runtime leaves the project-wide set.
    val disposable = Disposable {
      contextProvider.remove(component)
      getRuntimesWithContent(project).remove(this)
    }
    whenDisposed(disposable) {
      // Disposing the runtime also disposes the binding; `invokeLaterIfNeeded` makes that happen
      // on the EDT.
      UIUtil.invokeLaterIfNeeded { Disposer.dispose(disposable) }
    }
    contentDisposable = disposable

    // The returned transfer id stays valid only as long as the binding disposable is not disposed.
    return component.setupTransfer(disposable)
  }

  @ApiStatus.Internal
  @RequiresEdt
  fun disposeContentBinding() {
    ThreadingAssertions.softAssertEventDispatchThread()

    // The field is cleared after disposal, so repeated calls do nothing.
    contentDisposable?.let {
      Disposer.dispose(it)
      contentDisposable = null
    }
  }

  private inner class ContextProvider : JPanel(), UiDataProvider {
    override fun uiDataSnapshot(sink: DataSink) {
      sink[CommonDataKeys.PROJECT] = project
      sink[PlatformCoreDataKeys.SELECTED_ITEMS] = arrayOf(this@DockerRuntime)
    }
  }

  override fun <T : Any?> putUserDataIfAbsent(key: Key<T>, value: T): T {
    return userDataHolder.putUserDataIfAbsent(key, value)
  }

  override fun <T : Any?> replace(key: Key<T>, oldValue: T?, newValue: T?): Boolean {
    return userDataHolder.replace(key, oldValue, newValue)
  }

  override fun <T : Any?> getUserData(key: Key<T>): T? {
    return userDataHolder.getUserData(key)
  }

  override fun <T : Any?> putUserData(key: Key<T>, value: T?) {
    userDataHolder.putUserData(key, value)
  }

  @ApiStatus.Internal
  internal companion object {
    /**
     * An identity map, so runtimes are matched by reference, never by `equals`.
     */
    private val TAB_MANAGER_KEY = Key.create<IdentityHashMap<DockerRuntime, DockerTabManager>>("docker tab managers")

    private val DEFERRED_RUNTIME_KEY = Key.create<DockerDeferredRuntime<*>>("docker.deferred.runtime")

    internal fun <T : DockerRuntimePresentationInterface> T.setDeferredRuntime(promise: DockerDeferredRuntime<T>) {
      putUserData(DEFERRED_RUNTIME_KEY, promise)
    }

    internal val <T : DockerRuntimePresentationInterface> T.deferredRuntime: DockerDeferredRuntime<T>?
      @JvmName("deferredRuntimeOf") get() = getDeferredRuntime()

    /**
     * A deferred runtime counts as its own deferred runtime; any other receiver returns what
     * `setDeferredRuntime` stored, or null.
     */
    internal fun <T : DockerRuntimePresentationInterface> T.getDeferredRuntime(): DockerDeferredRuntime<T>? {
      if (this is DockerDeferredRuntime<*>) {
        @Suppress("UNCHECKED_CAST")
        return this as DockerDeferredRuntime<T>
      }

      @Suppress("UNCHECKED_CAST")
      return getUserData(DEFERRED_RUNTIME_KEY) as DockerDeferredRuntime<T>?
    }

    private val RUNTIMES_WITH_CONTENT = Key.create<MutableSet<DockerRuntime>>("docker.runtimes.with.content")

    @RequiresEdt
    internal fun updateContent(project: Project) {
      ThreadingAssertions.softAssertEventDispatchThread()
      // Disposed runtimes are skipped, even if their binding has not been removed from the set
      // yet.
      for (runtime in getRuntimesWithContent(project)) {
        if (!runtime.isDisposed()) {
          // Only the side effect of getting the component is needed
          runtime.serviceViewContributor.component
        }
      }
    }

    @RequiresEdt(generateAssertion = false)
    private fun getRuntimesWithContent(project: Project): MutableSet<DockerRuntime> {
      return project.getUserData(RUNTIMES_WITH_CONTENT)
             ?: ConcurrentHashMap.newKeySet<DockerRuntime>().also { project.putUserData(RUNTIMES_WITH_CONTENT, it) }
    }
  }
}

private fun DockerRuntimeDetailsProvider.addTabsTo(manager: DockerTabManager) {
  // Tabs are added in the order the provider returns them.
  for (tab in provideTabsForTabManager(manager)) {
    manager.addTab(tab)
  }
}

@ApiStatus.Internal
fun <T: DockerRuntimeBase>DockerServerRuntime.deploy(task: DeploymentTask<DockerDeploymentConfiguration>): DockerDeferredRuntime<T> {
  return context.runtimesManager.deploy(task)
}
