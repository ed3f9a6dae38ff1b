/*
 * Acts as the root node for one registry configuration in the Services view. On first use it
 * lazily builds a context that holds an HTTP executor, the registry made by the supplied factory,
 * and a namespace-node holder that shares this node's supervisor scope. That context is closed
 * when refresh drops it or when the scope finishes, for example after disconnect. getServices
 * returns a Failed node if the last background load threw an error. While the holder is loading,
 * it shows a Loading placeholder, starts a background load and publishes a view reset. Otherwise
 * it blocks to return the namespace nodes.
 */
package com.intellij.docker.view.registry.node

import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.registry.model.DockerRegistry
import com.intellij.docker.agent.util.HttpRequestExecutor
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.registry.DockerRegistryManager
import com.intellij.docker.registry.node.presentation.DockerRegistryRootInterface
import com.intellij.docker.view.registry.DockerRegistryServiceViewContributor
import com.intellij.execution.services.ServiceEventListener
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.execution.services.ServiceViewLazyContributor
import com.intellij.execution.services.ServiceViewProvidingContributor
import com.intellij.execution.services.SimpleServiceViewDescriptor
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.progress.withRawProgressReporter
import com.intellij.util.concurrency.SynchronizedClearableLazy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

@Suppress("OPT_IN_USAGE")
@ApiStatus.Experimental
class DockerRegistryRoot(override val configuration: DockerRegistryConfiguration,
                         registry: (httpRequestExecutor: HttpRequestExecutor) -> DockerRegistry)
  : DockerRegistryNodeBase(), ServiceViewProvidingContributor<DockerRegistryNodeBase, DockerRegistryRoot>,
    ServiceViewLazyContributor,
    DockerRegistryRootInterface {
  /**
   * A supervisor scope keeps one failed child coroutine, such as a namespace load, from cancelling
   * the scope and its other children.
   */
  private val myScope = DockerMainCoroutineScopeHolder.getInstance().createChildScope(supervisor = true)
  /**
   * The context is built once under a lock and can be dropped and rebuilt, so the registry and
   * executor are re-created after refresh.
   */
  private val myContext = SynchronizedClearableLazy {
    val executor = HttpRequestExecutor()
    val registryInstance = registry(executor)
    DockerRegistryRootContext(
      executor,
      registryInstance,
      NamespaceNodesHolder(registryInstance, myScope, configuration)
    )
  }

  /**
   * Volatile because the background load writes it while getServices may read it on another
   * thread.
   */
  @Volatile
  internal var myExecutionException: Throwable? = null

  init {
    // Release the registry context once the scope is finished
    myScope.coroutineContext.job.invokeOnCompletion {
      // valueIfInitialized avoids building a context only to close it when nothing was ever
      // loaded.
      myContext.valueIfInitialized?.close()
    }
  }

  @get:ApiStatus.Internal
  override val label: String
    get() = configuration.name

  @get:ApiStatus.Internal
  val dockerRegistryRootContext: DockerRegistryRootContext
    get() = myContext.value

  @get:ApiStatus.Internal
  override val registryId: String
    get() = myContext.value.registry.id

  @get:ApiStatus.Internal
  override val nodeId: String
    get() = registryId

  @ApiStatus.Internal
  suspend fun checkCredentials(userData: DockerRegistry.Userdata) {
    myContext.value.registry.checkCredentials(userData)
  }

  override fun compareTo(other: DockerRegistryNodeBase): Int {
    return label.compareTo(other.label)
  }

  @ApiStatus.Internal
  suspend fun getNamespaceNodes(): List<DockerNamespaceNode> {
    return myContext.value.namespaceNodesHolder.getNamespaceNodes()
  }

  @ApiStatus.Internal
  fun getNamespaceNodesIfInitialized(): List<DockerNamespaceNode> {
    return myContext.value.namespaceNodesHolder.getNamespaceNodesIfInitialized()
  }

  @ApiStatus.Internal
  fun refresh() {
    // The error is cleared first so the next getServices does not return the stale Failed node,
    // and the old context is closed before drop so its executor is released before the next access
    // builds a new one.
    myExecutionException = null
    myContext.valueIfInitialized?.close()
    myContext.drop()
    refreshView()
  }

  @ApiStatus.Internal
  fun disconnect() {
    // Cancelling the scope completes its job, which triggers the completion handler in init that
    // closes the context.
    myScope.cancel()
  }

  override fun getServices(project: Project): List<DockerRegistryNodeBase> {
    // A recorded load error takes priority over loading or listing namespaces.
    myExecutionException?.let {
      return listOf(DockerRegistryNodeBase.Failed(it, configuration))
    }
    if (myContext.value.namespaceNodesHolder.isLoading()) {
      // The load runs in the background and returns at once with a placeholder, and refreshView
      // makes the view ask for services again once the load ends.
      myScope.launch {
        withBackgroundProgress(project, label) {
          withRawProgressReporter {
            try {
              getNamespaceNodes()
            }
            catch (e: CancellationException) {
              // Cancellation is rethrown so a cancelled load is not recorded as a failure.
              throw e
            }
            catch (e: Throwable) {
              myExecutionException = e
            }
            refreshView()
          }
        }
      }
      return listOf(DockerRegistryNodeBase.Loading(configuration))
    }
    // This blocks the caller until the nodes arrive, and running in the scope's context lets
    // disconnect cancel the wait.
    return runBlockingCancellable {
      withContext(myScope.coroutineContext) {
        getNamespaceNodes()
      }
    }
  }

  @ApiStatus.Internal
  override fun getNodeViewDescriptor(project: Project): ServiceViewDescriptor {
    val registry = asService().configuration
    val presentation = PresentationData(label, registry.address, DockerIcons.DockerRegistry, null)
    // Removing goes through the registry manager, not through this node.
    val removeRegistry = Runnable { DockerRegistryManager.getInstance().removeRegistry(registry) }
    return object : DockerRegistryServiceViewDescriptor() {
      override fun getPresentation(): PresentationData {
        return presentation
      }

      override fun getRemover(): Runnable {
        return removeRegistry
      }
    }
  }

  override fun getServiceDescriptor(project: Project, service: DockerRegistryNodeBase): ServiceViewDescriptor {
    return service.getNodeViewDescriptor(project)
  }

  override fun getViewDescriptor(project: Project): ServiceViewDescriptor {
    return SimpleServiceViewDescriptor("Registry", null)
  }

  override fun asService(): DockerRegistryRoot {
    return this
  }

  /**
   * Equality uses the configuration and the label, and the label is read from the configuration's
   * name, so hashCode stays consistent with it.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DockerRegistryRoot) return false

    if (configuration != other.configuration) return false
    if (label != other.label) return false

    return true
  }

  override fun hashCode(): Int {
    var result = configuration.hashCode()
    result = 31 * result + label.hashCode()
    return result
  }

  internal fun refreshView() {
    // A reset event for the registry contributor class asks the Services view to query its nodes
    // again.
    val messageBus = ApplicationManager.getApplication().messageBus
    messageBus.syncPublisher(ServiceEventListener.TOPIC)
      .handle(ServiceEventListener.ServiceEvent.createResetEvent(DockerRegistryServiceViewContributor::class.java))
  }
}
