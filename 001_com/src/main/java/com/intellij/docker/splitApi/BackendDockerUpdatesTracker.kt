package com.intellij.docker.splitApi

import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.runtimes.presentation.api.DockerParentRuntimePresentationInterface
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.view.DockerRuntimeServiceViewContributor
import com.intellij.execution.services.ServiceEventListener
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

/**
 * Tracks updates in the Docker runtimes and sends them to the frontends.
 * The changes in the project, connected with [project] are tracked.
 * See [requestChildrenUpdate] and [requestTreeExpansion] methods to change the state of runtimes.
 *
 * For every [DockerParentRuntimePresentationInterface] it requests its [children][DockerParentRuntimePresentationInterface.getChildren] upon the [requestChildrenUpdate] event.
 * If the list of children has changed (or the update is forced), the removed children are unpublished recursively,
 * and all the present children are published.
 *
 * After publishing, all pending operations are sent to the frontends, see [requestTreeExpansion].
 *
 * A tree operation (expand or expand-with-select) is sent immediately if the runtime is published.
 * If the runtime has no publication yet, the operation is saved as a pending one until the runtime is published.
 * Operations for removed runtimes are dropped.
 */

@Service(Service.Level.PROJECT)
@ApiStatus.Internal
class BackendDockerUpdatesTracker(project: Project, scope: CoroutineScope) {
  /**
   * All input requests are registered here. The related frontend updates are made in a single coroutine.
   * That is why we don't need to use mutexes or other synchronization tools.
   * The runtimes in this flow are checked for disposal before the request is processed.
   */
  private val requests = MutableSharedFlow<Request>(0, Int.MAX_VALUE)
  private val requestsCollector = BackendDockerUiRequestsCollector.getInstance(project)

  init {
    // UNDISPATCHED makes the collector subscribe before init returns. With no replay, a request
    // emitted before any subscriber exists would be lost.
    scope.launch(start = CoroutineStart.UNDISPATCHED) {
      requests.collect { request: Request ->
        if (LOG.isDebugEnabled) LOG.debug("[${project.name}] $request")

        // Disposed runtimes and runtimes of disposed servers are unpublished
        if (request.runtime.isDisposed || (request.runtime.getUserData(PUBLICATION) as? Publication.Published)?.server?.isDisposed == true) {
          // Marking the runtime Removed also drops its pending operations, and later TreeExpansion
          // requests for it are dropped until it is published again.
          unpublish(request.runtime)
          return@collect
        }

        when (request) {
          is Request.UpdateChildren -> {
            // If the whole server runtime is updated, we start a new publication
            if (request.runtime is DockerServerRuntime && request.force) {
              // A forced server update replaces the publication with a fresh Published instance.
              // Every descendant published in this chain shares it and checks this server for
              // disposal.
              publish(request.runtime, Publication.Published(request.runtime))
            }

            // Getting the running publication.
            // If we can't get the running one, we don't send any children.
            val publication: Publication.Published = request.runtime.getUserData(PUBLICATION) as? Publication.Published ?: return@collect

            // Running the chain of updates
            val updates = LinkedList(listOf(request.runtime))
            // If this is the first request in the chain, it can be forced, otherwise not
            var forceCurrent = request.force
            // The chain is walked breadth-first, one parent per step. Only the runtime from the
            // request may be forced; deeper parents are updated only if they already have cached
            // children.
            while (updates.isNotEmpty()) {
              val current = updates.removeFirst()
              // The chain can be dropped at this point (the runtime is not published or disposed, or the server is disposed)
              if (current.getUserData(PUBLICATION) !is Publication.Published || current.isDisposed || publication.server.isDisposed) continue
              val result = calcChildren(current, forceCurrent)
              // No cached children of this runtime, or it was disposed, so no update is performed
              if (result == null) continue
              if (result.sendUpdate) {
                // Children whose toDto() returns null are left out of both the frontend list and
                // presentChildren. So such a child that was cached before is unpublished, and a
                // new one is never published.
                val currentUpdate = current.uniqueId.toString() to (result.children.mapNotNull {
                  it.toDto()?.let { dto -> it to dto }
                })
                requestsCollector.recordUiUpdateRequest(DockerUiUpdateRequestDto.UpdateChildren(currentUpdate.first, currentUpdate.second.map { it.second }))
                // Unpublishing removed children
                val presentChildren = currentUpdate.second.mapTo(HashSet()) { it.first }
                // On the first forced update there is no cache, so oldChildren is empty and
                // nothing is unpublished.
                for (child in result.oldChildren) {
                  if (child !in presentChildren) {
                    unpublish(child)
                  }
                }
                // Publishing children
                for (child in currentUpdate.second) {
                  publish(child.first, publication)
                }
              }

              // The children that are parents themselves are updated next
              updates.addAll(result.children.filterIsInstance<DockerParentRuntimePresentationInterface>())
              // The current update is performed, so a new one is not forced
              forceCurrent = false
            }
          }
          is Request.TreeExpansion -> {
            val operation = if (request.alsoSelect) {
              DockerNodeUpdateKind.SELECT
            } else {
              DockerNodeUpdateKind.EXPAND
            }
            // A null publication means the runtime was never published. The operation waits in
            // PENDING_OPERATIONS until publish() flushes it.
            when (val publication = request.runtime.getUserData(PUBLICATION)) {
              is Publication.Published -> sendTreeOperation(request.runtime, operation)
              // LinkedHashSet removes duplicates and keeps order. EXPAND, SELECT, EXPAND is
              // flushed as EXPAND then SELECT.
              null -> (request.runtime.getUserData(PENDING_OPERATIONS)
                       ?: LinkedHashSet<DockerNodeUpdateKind>().also {
                         request.runtime.putUserData(PENDING_OPERATIONS, it)
                       }).add(operation)
              // The runtime is removed, the operation is dropped
              Publication.Removed -> {}
            }
          }
        }
      }
    }

    // Register our tracker to the project events to react on updates and initiate update requests automatically.
    val connection = project.messageBus.connect(scope)
    connection.subscribe(ServiceEventListener.TOPIC, ServiceEventListener { event ->
      if (event.type == ServiceEventListener.EventType.SERVICE_STRUCTURE_CHANGED &&
          event.target is DockerRuntimeServiceViewContributor) {
        when (val service: Any? = (event.target as DockerRuntimeServiceViewContributor).asService()) {
          is DockerRuntime -> {
            // Events for runtimes of another project are ignored.
            if (service.project != project) return@ServiceEventListener
            // Not forced, so only runtimes whose children were fetched before are refreshed. A
            // runtime with no cached children gets no update here.
            requestChildrenUpdate(service, force = false)
            // The content update runs on the EDT, separately from the request collector.
            scope.launch(Dispatchers.EDT) {
              DockerRuntime.updateContent(project)
            }
          }
        }
      }
    })
  }

  /**
   * Companion object that we can use to get the [BackendDockerUpdatesTracker] instance.
   */
  companion object {
    private val LOG = fileLogger()

    private val CHILDREN = Key.create<List<DockerRuntimePresentationInterface>>("docker.runtime.children")
    private val PUBLICATION = Key.create<Publication>("docker.runtime.publication")
    private val PENDING_OPERATIONS = Key.create<MutableSet<DockerNodeUpdateKind>>("docker.runtime.pending.operations")

    fun getInstance(project: Project) = project.service<BackendDockerUpdatesTracker>()
  }

  fun requestTreeExpansion(runtime: DockerRuntime, alsoSelect: Boolean) {
    // The buffer is unbounded, so tryEmit never fails and its result is not checked.
    requests.tryEmit(Request.TreeExpansion(runtime, alsoSelect))
  }

  fun requestChildrenUpdate(runtime: DockerRuntime, force: Boolean = true) {
    // Runtimes that are not parents are ignored, because only parents have children to update.
    if (runtime is DockerParentRuntimePresentationInterface) requests.tryEmit(Request.UpdateChildren(runtime, force))
  }

  /**
   * Calculates the actual children of [runtime] and caches them.
   * @return the old and the actual children, or null if there are no cached children and [force] is not set,
   * or if the runtime or its server was disposed
   */
  private fun calcChildren(runtime: DockerParentRuntimePresentationInterface, force: Boolean): Result? {
    // Only calculating if requested
    val oldChildren = runtime.getUserData(CHILDREN)
    // If we are not forced, and have no children, there are no further updates
    if (!force && oldChildren == null) return null

    // Fetching children may outlive the runtime, so disposal is checked again right after.
    val newChildren = runtime.children

    // After the call to runtime.children, the runtime can be disposed
    if (runtime.isDisposed || runtime.getUserData(PUBLICATION) is Publication.Published && (runtime.getUserData(PUBLICATION) as Publication.Published).server.isDisposed) return null

    // Updating children data
    runtime.putUserData(CHILDREN, newChildren)

    // sendUpdate uses list equality, so the same children in a different order still count as a
    // change and are resent.
    return Result(oldChildren = oldChildren ?: emptyList(),
                  children = newChildren,
                  sendUpdate = force || (newChildren != oldChildren))
  }

  /**
   * Publishes the runtime.
   * [publication] is the publication of runtime's parent runtime. It is given to check whether its server is disposed.
   * @param runtime The runtime to be published
   */
  private fun publish(runtime: DockerRuntimePresentationInterface, publication: Publication.Published) {
    // A child of a disposed runtime or server is unpublished instead, so its pending operations
    // are discarded.
    if (runtime.isDisposed || publication.server.isDisposed) {
      // The runtime or its server is disposed, so it can't be published
      unpublish(runtime)
    } else {
      // Publishing the runtime
      runtime.putUserData(PUBLICATION, publication)
      // Running all pending updates
      val pending = runtime.getUserData(PENDING_OPERATIONS)
      // PUBLICATION is set before the flush. Pending operations are cleared so each is sent once;
      // requests after this point are sent directly.
      runtime.putUserData(PENDING_OPERATIONS, null)
      // Republishing an already published runtime finds no pending set and sends nothing.
      for (it in pending ?: emptySet()) {
        sendTreeOperation(runtime, it)
      }
    }
  }

  /**
   * Unpublishes the runtime and removes cached children.
   * The runtime is marked as removed, thus, no event can be published with it. All its pending updates are also removed.
   * The [CHILDREN] cache is invalidated for future updates to retrieve the actual state of children on the backend.
   * @param runtime The runtime to be unpublished.
   */
  private fun unpublish(runtime: DockerRuntimePresentationInterface) {
    runtime.putUserData(PUBLICATION, Publication.Removed)
    runtime.putUserData(PENDING_OPERATIONS, null)

    val children = runtime.getUserData(CHILDREN)
    // The cache is cleared before recursing. A runtime reached a second time finds no cached
    // children and stops there.
    runtime.putUserData(CHILDREN, null)
    // Unpublishing recursively by following the cached children structure.
    for (it in children ?: emptySet()) {
      unpublish(it)
    }
  }

  /**
   * Sends an operation to the frontend, as an update request to the runtime with [operation] filled in.
   * @param runtime The runtime to perform the operation in
   * @param operation Operation to do in the runtime tree.
   */
  private fun sendTreeOperation(runtime: DockerRuntimePresentationInterface, operation: DockerNodeUpdateKind) {
    requestsCollector.recordUiUpdateRequest(DockerUiUpdateRequestDto.TreeOperation(runtime.uniqueId.toString(), operation))
  }

  /**
   * Possible runtime update requests.
   */
  private sealed interface Request {
    val runtime: DockerRuntimePresentationInterface

    /**
     * Update request for [runtime]'s children.
     * @param runtime Runtime to update
     * @param force If this flag is set, the update is sent to the frontend even if the set of children hasn't changed.
     */
    class UpdateChildren(override val runtime: DockerParentRuntimePresentationInterface, val force: Boolean) : Request {
      override fun toString(): String = "UpdateChildren[id=${runtime.uniqueId}(${runtime::class.java.simpleName}), force=$force]"
    }

    /**
     * Expand request for [runtime]; together with [alsoSelect] option allows to select or expand a runtime in the frontend.
     * @param runtime Runtime to expand/select
     */
    class TreeExpansion(override val runtime: DockerRuntimePresentationInterface, val alsoSelect: Boolean) : Request {
      override fun toString(): String =
        "TreeExpansion[id=${runtime.uniqueId}(${runtime::class.java.simpleName}), alsoSelect=$alsoSelect]"
    }
  }

  /**
   * Publication status.
   */
  private sealed interface Publication {
    data object Removed : Publication
    /**
     * All runtimes published in one chain share this instance, so disposing the server stops
     * updates for the whole subtree.
     */
    class Published(val server: DockerServerRuntime) : Publication
  }

  /**
   * Result of [calcChildren].
   * @property oldChildren Previously cached children
   * @property children Actual children
   * @property sendUpdate Whether the update should be sent to the frontends
   */
  internal data class Result(val oldChildren: List<DockerRuntimePresentationInterface>,
                             val children: List<DockerRuntimePresentationInterface>,
                             val sendUpdate: Boolean)
}
