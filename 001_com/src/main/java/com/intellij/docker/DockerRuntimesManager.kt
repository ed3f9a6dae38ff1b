/*
 * Keeps a live model of one Docker engine's images, containers, volumes, networks, compose
 * projects and services, and of deployments still in progress, and hands it to the service view.
 * The model is seeded from the lists fetched in createInstance. After that, engine events keep it
 * current: each event queues a ModelRefreshAction that refetches from the agent and patches the
 * maps, and these actions run one at a time on the manager's scope. Every model action and every
 * deployment step then queues a PresentationRefreshAction, which is debounced unless it carries a
 * follow-up such as selecting a node. getRuntimes rebuilds the compose runtimes and the
 * file-to-project index from the containers and the synchronized compose files, then returns the
 * top-level nodes of the tree.
 */
@file:ApiStatus.Internal

package com.intellij.docker

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentNetwork
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.util.DockerComposeData
import com.intellij.docker.agent.util.isComposeFilesLabelSupported
import com.intellij.docker.agent.util.resolveFiles
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.before.DockerBeforeRunEnabler
import com.intellij.docker.compose.ComposeFilesSynchronizedWithServiceView
import com.intellij.docker.compose.ComposeNavigatableHelper
import com.intellij.docker.deploymentSource.DockerComposeDeploymentSourceType
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType
import com.intellij.docker.deploymentSource.DockerImageDeploymentSourceType
import com.intellij.docker.deploymentSource.DockerSingletonDeploymentSourceType
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.ComposeServiceNonPhysicalRuntime
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.runtimes.ComposeServiceRuntimeImpl
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime.Companion.deployer
import com.intellij.docker.runtimes.DockerDeferredRuntime.Companion.deploymentTask
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.DockerImageRuntimeImpl
import com.intellij.docker.runtimes.DockerNetworkRuntime
import com.intellij.docker.runtimes.DockerNetworkRuntimeImpl
import com.intellij.docker.runtimes.DockerPhysicalRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.runtimes.DockerRuntime.Companion.deferredRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.runtimes.DockerRuntimeContext
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.runtimes.DockerVolumeRuntime
import com.intellij.docker.runtimes.DockerVolumeRuntimeImpl
import com.intellij.docker.runtimes.deploy.DockerComposeDeployer
import com.intellij.docker.runtimes.isContainsContainers
import com.intellij.docker.runtimes.deploy.DockerContainerOrImageDeployer
import com.intellij.docker.runtimes.deploy.DockerDeployer
import com.intellij.docker.runtimes.deploy.computeComposeProjectName
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.ui.utils.asNlsSafe
import com.intellij.docker.ui.utils.getDeploymentName
import com.intellij.docker.utils.getOrEmptyArrayAndLogException
import com.intellij.docker.utils.startDebuggerIfPossible
import com.intellij.docker.utils.toPsiFile
import com.intellij.docker.view.DockerMainServiceViewContributor
import com.intellij.docker.view.DockerTreeFilter
import com.intellij.execution.services.ServiceViewManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.toNioPathOrNull
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ConcurrentMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * Indexes runtimes by their id. When two items share an id, the later put replaces the earlier
 * one.
 */
private fun <V : DockerPhysicalRuntime<*>, K : Collection<V>> K.toConcurrentMap(): ConcurrentMap<String, V> {
  val cm: ConcurrentMap<String, V> = ConcurrentCollectionFactory.createConcurrentMap<String, V>()
  for (item in this) {
    cm.put(item.id, item)
  }
  return cm
}

/**
 * When already on the event dispatch thread, disposes at once. Otherwise it queues the disposal
 * there with ModalityState.any(), so an open modal dialog does not delay it.
 */
fun disposeOnEdt(disposable: Disposable) {
  val application = ApplicationManager.getApplication()
  if (application.isDispatchThread) {
    Disposer.dispose(disposable)
  }
  else {
    application.invokeLater({ Disposer.dispose(disposable) }, ModalityState.any())
  }
}

/**
 * filter builds a separate map first, and the keys are then removed one by one, so the receiver is
 * never modified while it is being iterated.
 */
private fun <K, V> MutableMap<K, V>.removeEntriesBy(test: (Map.Entry<K, V>) -> Boolean) {
  val entries = this.filter { test(it) }
  entries.forEach {this.remove(it.key)}
}

/**
 * The constructor is private, so instances come only from createInstance. This manager is the
 * parent disposable of its message bus connection and is passed to every DisposeOnRemoveMap below.
 */
class DockerRuntimesManager private constructor(
  private val serverRuntime: DockerServerRuntime,
  internal val project: Project,
  private val scope: CoroutineScope,
  images: Array<DockerAgentImage>,
  containers: Array<DockerAgentContainer>,
  volumes: Array<DockerAgentVolume>,
  networks: Array<DockerAgentNetwork>,
) : Disposable {

  /**
   * Must be declared before the maps, because every runtime built by the initializers below takes
   * it, and Kotlin runs property initializers in declaration order.
   */
  @ApiStatus.Internal
  val context: DockerRuntimeContext = DockerRuntimeContext.createFor(serverRuntime, this)

  /**
   * Seeded from the images passed to the constructor, keyed by runtime id; the image events later
   * add, refresh and remove entries in place.
   */
  private val myImages = DisposeOnRemoveMap(
    images.map { DockerImageRuntimeImpl(context, it, project) }.toConcurrentMap(),
    this)

  /**
   * Builds a new filtered snapshot on each read. A map already returned does not show later model
   * changes.
   */
  val images: Map<String, DockerImageRuntime>
    get() = myImages.filterValues(DockerTreeFilter.getInstance()::applyFilter).toMap()

  private val myContainers = DisposeOnRemoveMap(
    containers.map { DockerApplicationRuntime(context, it, project) }.toConcurrentMap(),
    this)

  val containers: Map<String, DockerApplicationRuntime>
    get() = myContainers.filterValues(DockerTreeFilter.getInstance()::applyFilter).toMap()

  /**
   * Unlike containers, this returns the live map itself, with no filtering or copying, so it
   * reflects later events.
   */
  internal val unfilteredContainers: Map<String, DockerApplicationRuntime>
    get() = myContainers

  /**
   * Must stay below myContainers: computeAttachedVolumes reads myContainers, which would still be
   * unset if this initializer ran first.
   */
  private val myVolumes = DisposeOnRemoveMap(
    volumes.map { DockerVolumeRuntimeImpl(context, it, project).computeAttachedVolumes() }.toConcurrentMap(),
    this)

  @get:ApiStatus.Internal
  val volumes: Map<String, DockerVolumeRuntime>
    get() = myVolumes.filterValues(DockerTreeFilter.getInstance()::applyFilter).toMap()

  private val myNetworks = DisposeOnRemoveMap(
    networks.map { DockerNetworkRuntimeImpl(context, it, project) }.toConcurrentMap(),
    this)

  @get:ApiStatus.Internal
  val networks: Map<String, DockerNetworkRuntime>
    get() = myNetworks.filterValues(DockerTreeFilter.getInstance()::applyFilter).toMap()

  /**
   * Scans the values linearly, because the map is keyed by presentable name and not by uniqueId.
   * Returns null when no runtime matches.
   */
  internal fun getDeferredRuntimeById(runtimeId: UUID): DockerDeferredRuntime<*>? =
    myDeferredRuntimes.values.find { it.uniqueId == runtimeId }

  /**
   * Two levels: compose project name maps to an inner map of service name to service runtime.
   * createComposeRuntimeIfAbsent creates the inner maps, and getRuntimes prunes them.
   */
  private val myComposeServices =
    DisposeOnRemoveMap<String, DisposeOnRemoveMap<String, ComposeServiceRuntime>>(ConcurrentHashMap(), this)

  /**
   * Maps a compose file to the names of the compose projects that use it. It is only ever replaced
   * as a whole, at the end of getRuntimes and in dispose, so readers on other threads see either
   * the old map or the new one.
   */
  @Volatile
  private var myComposeFileOwners: Map<VirtualFile, Set<String>> = emptyMap()

  /**
   * Holds deployments that are still running or have failed, keyed by presentable name. A second
   * deployment with the same name replaces the first entry.
   */
  private val myDeferredRuntimes = ConcurrentHashMap<String, DockerDeferredRuntime<*>>()

  /**
   * Flattens every project's services into one list and keeps only those that pass
   * DockerTreeFilter.
   */
  private val composeServiceRuntimes: List<ComposeServiceRuntime>
    get() =
      myComposeServices.values.asSequence()
        .flatMap { it.values }
        .filter(DockerTreeFilter.getInstance()::applyFilter)
        .toList()

  private val myComposeProjects =
    DisposeOnRemoveMap<String, ComposeApplicationRuntime>(ConcurrentHashMap(), this)

  /**
   * Derived from the visible services, not from myComposeProjects, so a compose project with no
   * service passing the filter does not appear. distinctBy drops repeats when several services
   * share one parent.
   */
  @get:ApiStatus.Internal
  val composeApplicationRuntimes: List<ComposeApplicationRuntime>
    get() = composeServiceRuntimes.asSequence()
        .filter(DockerTreeFilter.getInstance()::applyFilter)
        .map { it.parent }
        .distinctBy { it }
        .toList()

  // ids of containers being updated; their regular events are skipped until the update ends
  private val myUpdatingContainers = ConcurrentLinkedQueue<String>()

  /**
   * The groups are created on the first read of runtimeGroups, not while the constructor runs.
   */
  private val myRuntimeGroups: DisposeOnRemoveCollection<DockerGroupRuntime<out DockerRuntimeBase>> by lazy {
    DisposeOnRemoveCollection(sequence<DockerGroupRuntime<out DockerRuntimeBase>> {
      yieldAll(DockerGroupRuntime.createGroups(this@DockerRuntimesManager))
    }.toMutableList(), this)
  }

  /**
   * Filtered on each read. getRuntimes turns each group into tree nodes.
   */
  @PublishedApi internal val runtimeGroups: List<DockerGroupRuntime<out DockerRuntimeBase>>
    get() = myRuntimeGroups.filter(DockerTreeFilter.getInstance()::applyFilter).toList()

  /**
   * Both helpers run on the manager's scope, so the coroutines they start end when that scope is
   * cancelled.
   */
  internal fun launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
  ): Job = scope.launch(context, start, block)

  internal fun <T> async(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
  ): Deferred<T> = scope.async(context, start, block)

  /**
   * Connected with this manager as parent disposable, so the subscriptions end when the manager is
   * disposed.
   */
  private val myBusConnection = project.messageBus.connect(this)

  /**
   * A change in the set of synchronized compose files only requests a redraw; getRuntimes reads
   * those files afresh on every call.
   */
  init {
    myBusConnection.subscribe(ComposeFilesSynchronizedWithServiceView.TOPIC, Runnable {
      refreshServerRuntimePresentation({ "refresh on event from ComposeFilesSynchronizedWithServiceView.TOPIC" })
    })
  }

  private val myRefreshPresentationActionsChannel = Channel<PresentationRefreshAction>(-2)
  /**
   * The channel is unlimited, so trySend from the event listener never fails for lack of capacity
   * while the channel is open.
   */
  private val myRefreshModelActionsChannel = Channel<ModelRefreshAction>(Channel.UNLIMITED)

  /**
   * Starts both consumers on scope and then attaches the engine event listener. The listener
   * itself calls no agent methods: it only enqueues actions.
   */
  init {
    scope.launch {
      // Model actions run strictly one after another in arrival order, so two events for the same
      // container cannot interleave their fetch and update. Each action is followed by a
      // presentation refresh that carries its event in the trace.
      myRefreshModelActionsChannel.consumeEach {
        it.block()
        refreshServerRuntimePresentation({ "refresh on docker event ${it.event}" })
      }
    }

    // Example of the debounce: three plain refreshes sent 50 ms apart run only the last one, 200
    // ms after it arrives. An action with runImmediately has a timeout of 0, so it is emitted at
    // once and also cancels any plain refresh still waiting.
    scope.launch {
      // presentation refreshes are debounced unless they carry a follow-up action
      myRefreshPresentationActionsChannel.consumeAsFlow()
        .debounce { if (it.runImmediately) 0L else 200L }
        .collect { it.block() }
    }

    // Adds or refreshes images but never removes any; the delete handlers remove stale ids before
    // calling this. With no argument it fetches the image list itself.
    suspend fun updateImages(agentImages: Collection<DockerAgentImage>? = null) {
      val actualImages = agentImages
                         ?: context.agent.obtainImages(null, false).getOrEmptyArrayAndLogException(logger).toList()
      actualImages.forEach { agentImage ->
        val key = agentImage.imageId
        // The first line refreshes an existing runtime in place. computeIfAbsent then creates a
        // runtime only for a new id, so existing runtime objects are kept rather than replaced.
        myImages[key]?.agentApplication = agentImage
        myImages.computeIfAbsent(key) { DockerImageRuntimeImpl(context, agentImage, project) }
      }
    }

    // Touches only containers already in the map, and passes the inverse of leaveOldStatus as the
    // second argument of setAgentApplication.
    fun updateContainerRuntime(agentContainer: DockerAgentContainer, leaveOldStatus: Boolean = false) {
      myContainers[agentContainer.containerId]?.setAgentApplication(agentContainer, !leaveOldStatus)
    }

    // Updates first. For an id that was not in the map, the update does nothing and
    // computeIfAbsent builds the runtime from the same data.
    fun updateOrCreateContainerRuntime(agentContainer: DockerAgentContainer, leaveOldStatus: Boolean = false) {
      updateContainerRuntime(agentContainer, leaveOldStatus)
      myContainers.computeIfAbsent(agentContainer.containerId) { DockerApplicationRuntime(context, agentContainer, project) }
    }

    fun updateOrCreateNetworkRuntime(network: DockerAgentNetwork) {
      val key = network.network.id
      myNetworks[key]?.agentApplication = network
      myNetworks.computeIfAbsent(key) { DockerNetworkRuntimeImpl(context, network, project) }
    }

    // Container events whose id is in myUpdatingContainers are dropped, except Updated. Every
    // handled event becomes a ModelRefreshAction, and unknown kinds are only logged at debug
    // level.
    context.agent.attachEventListener { e ->
      when (e) {
        is DockerEvent.Container -> when (e) {
          is DockerEvent.Container.Start, is DockerEvent.Container.Create -> {
            // Refetches the whole container list and looks up this id when the action runs. If the
            // container is already gone by then, find returns null and nothing changes.
            if (e.elementId !in myUpdatingContainers) {
              myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
                context.agent.obtainContainers().getOrEmptyArrayAndLogException(logger)
                  .find { it.containerId == e.elementId }
                  ?.let { updateOrCreateContainerRuntime(it) }
              })
            }
          }
          is DockerEvent.Container.Destroy -> {
            if (e.elementId !in myUpdatingContainers) {
              myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
                myContainers.remove(e.elementId)
              })
            }
          }
          is DockerEvent.Container.Updating -> {
            // The queue keeps duplicates and remove drops one occurrence. So each Updating needs
            // its own UpdateFailed or Updated before events for that id pass the check again.
            myUpdatingContainers.add(e.elementId)
          }
          is DockerEvent.Container.UpdateFailed -> {
            myUpdatingContainers.remove(e.elementId)
          }
          is DockerEvent.Container.Updated -> {
            // The id leaves myUpdatingContainers only when this action runs. Events for the
            // container that arrive before then are still skipped. Unlike the other container
            // events, this one passes leaveOldStatus = true.
            myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
              myUpdatingContainers.remove(e.elementId)
              context.agent.obtainContainers().getOrEmptyArrayAndLogException(logger)
                .find { it.containerId == e.elementId }
                ?.let { updateOrCreateContainerRuntime(it, leaveOldStatus = true) }
            })
          }
          is DockerEvent.Container.Pause, is DockerEvent.Container.Unpause, is DockerEvent.Container.Restart,
          is DockerEvent.Container.Die, is DockerEvent.Container.Kill, is DockerEvent.Container.Stop,
          is DockerEvent.Container.Healthy, is DockerEvent.Container.Unhealthy -> {
            // Status-type events only refresh a runtime that already exists; a container that is
            // not yet in the map is not added here.
            if (e.elementId !in myUpdatingContainers) {
              myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
                context.agent.obtainContainers().getOrEmptyArrayAndLogException(logger)
                  .find { it.containerId == e.elementId }
                  ?.let { updateContainerRuntime(it) }
              })
            }
          }
          is DockerEvent.Container.Unknown -> logger.debug("Unknown container event type: $e")
        }
        is DockerEvent.Image -> when (e) {
          is DockerEvent.Image.Pull, is DockerEvent.Image.Tag -> {
            // Pull and Tag refetch the whole image list through updateImages; nothing is removed.
            myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
              updateImages()
            })
          }
          is DockerEvent.Image.Delete, is DockerEvent.Image.Prune -> {
            // One fetch serves both steps: ids missing from the list are removed, then the same
            // list refreshes the rest. Example: the model holds {a, b, c} and the engine now lists
            // {a, c}, so b is removed and a and c are refreshed.
            myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
              val agentImages = context.agent.obtainImages(null, false).getOrEmptyArrayAndLogException(logger).toList()
              val existingIds = agentImages.map { it.imageId }.toSet()
              myImages.removeEntriesBy { it.key !in existingIds }
              updateImages(agentImages)
            })
          }
          is DockerEvent.Image.Untag -> {
            // An untag can leave the image in place under other tags, so the runtime is removed
            // only when no listed image still has this id.
            myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
              val agentImages = context.agent.obtainImages(null, false).getOrEmptyArrayAndLogException(logger).toList()
              if (agentImages.none { it.imageId == e.elementId }) {
                myImages.remove(e.elementId)
              }
              updateImages(agentImages)
            })
          }
          is DockerEvent.Image.Unknown -> logger.debug("Unknown image event type: $e")
        }
        is DockerEvent.Volume -> when (e) {
          is DockerEvent.Volume.Create -> {
            // Adds every listed volume whose name is missing, not only the one just created.
            // Attached containers are computed only when a runtime is created here; volumes
            // already in the map keep theirs.
            myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
              for (agentVolume in context.agent.obtainVolumes().getOrEmptyArrayAndLogException(logger)) {
                myVolumes.computeIfAbsent(agentVolume.volume.name) {
                  DockerVolumeRuntimeImpl(context, agentVolume, project).computeAttachedVolumes()
                }
              }
            })
          }
          is DockerEvent.Volume.Destroy, is DockerEvent.Volume.Prune -> {
            // Keeps only the volumes whose names the engine still lists.
            myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
              val existingNames = context.agent.obtainVolumes().getOrEmptyArrayAndLogException(logger)
                .map { it.volume.name }
                .toSet()
              myVolumes.removeEntriesBy { it.key !in existingNames }
            })
          }
          is DockerEvent.Volume.Mount, is DockerEvent.Volume.Unmount -> Unit
          is DockerEvent.Volume.Unknown -> logger.debug("Unknown volume event type: $e")
        }
        is DockerEvent.Network -> when (e) {
          is DockerEvent.Network.Create, is DockerEvent.Network.Connect, is DockerEvent.Network.Disconnect -> {
            myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
              context.agent.obtainNetworks().getOrEmptyArrayAndLogException(logger)
                .find { it.network.id == e.elementId }
                ?.let { updateOrCreateNetworkRuntime(it) }
            })
          }
          is DockerEvent.Network.Destroy, is DockerEvent.Network.Remove -> {
            // Removes by the event's id without refetching from the agent.
            myRefreshModelActionsChannel.trySend(ModelRefreshAction(e) {
              myNetworks.remove(e.elementId)
            })
          }
          is DockerEvent.Network.Unknown -> logger.debug("Unknown network event type: $e")
        }
        is DockerEvent.Unknown -> logger.debug("Unknown event type: $e")
      }
    }
  }

  /**
   * Compares the mount names of every container in myContainers at call time with this volume's
   * id. A null mount list counts as no mounts.
   */
  private fun DockerVolumeRuntimeImpl.computeAttachedVolumes(): DockerVolumeRuntimeImpl = apply {
    // containers that mount this volume
    val volumeAttachedContainers = myContainers.values.filter { container ->
      container.agentContainer.container.mounts?.map { it.name }.orEmpty().toSet().contains(id)
    }
    attachedContainers = volumeAttachedContainers
  }

  @ApiStatus.Internal
  fun findComposeProject(name: String): ComposeApplicationRuntime? {
    return myComposeProjects[name]
  }

  /**
   * Returns null when either the project or the service is unknown.
   */
  @ApiStatus.Internal
  fun findComposeService(project: String, service: String): ComposeServiceRuntime? {
    return myComposeServices[project]?.get(service)
  }

  /**
   * Returns an unfiltered copy of the project's services, or an empty list for an unknown project.
   */
  @ApiStatus.Internal
  fun findComposeServices(project: String): List<ComposeServiceRuntime> {
    return myComposeServices[project]?.values?.toList() ?: emptyList()
  }

  /**
   * Answers from the index built by the last getRuntimes that finished. It is empty before the
   * first call and after dispose.
   */
  @ApiStatus.Internal
  fun findComposeProjectNamesByFile(composeFile: VirtualFile): Set<String> {
    return myComposeFileOwners[composeFile].orEmpty()
  }

  /**
   * Skips compose data whose version fails isComposeFilesLabelSupported, and any path the VFS
   * cannot find. A file used by several projects maps to all of their names.
   */
  private fun addComposeFileOwners(
    owners: MutableMap<VirtualFile, MutableSet<String>>,
    allComposeData: List<DockerComposeData>
  ) {
    val fileManager = VirtualFileManager.getInstance()
    for (data in allComposeData) {
      if (!data.version.isComposeFilesLabelSupported) continue
      for (nioPath in data.resolveFiles()) {
        val virtualFile = fileManager.findFileByNioPath(nioPath) ?: continue
        owners.getOrPut(virtualFile) { HashSet() }.add(data.project)
      }
    }
  }

  /**
   * Removes the entry by presentable name and disposes it only if one was found. A redraw is
   * requested either way.
   */
  internal fun removeDeferredRuntime(runtime: DockerDeferredRuntime<*>) {
    myDeferredRuntimes.remove(runtime.presentableName)?.let { Disposer.dispose(it) }
    refreshServerRuntimePresentation({ "refresh on deferred runtime removed" })
  }

  /**
   * The lambda given to DockerDeferredRuntime registers the runtime, redraws and selects it, then
   * runs block. On failure it prints the message to the runtime's pipe and leaves the runtime in
   * myDeferredRuntimes, so the failed node stays shown; getOrThrow then rethrows. On success it
   * drops the deferred node, wraps the returned container in a DockerApplicationRuntime, stores it
   * through putRuntime and selects it.
   */
  @ApiStatus.Experimental
  @ApiStatus.Internal
  fun createDeferredRuntime(
    project: Project,
    @Nls
    presentableName: String,
    block: suspend (self: DockerDeferredRuntime<DockerApplicationRuntime>) -> DockerAgentContainer
  ): DockerDeferredRuntime<DockerApplicationRuntime> {
    val runtime = DockerDeferredRuntime<DockerApplicationRuntime>(context, project, presentableName) { self ->
      myDeferredRuntimes[presentableName] = self
      refreshServerRuntimePresentation({ "refresh on start deploy $presentableName" }) {
        ServiceViewManager.getInstance(project).select(self, DockerMainServiceViewContributor::class.java, true, false)
      }
      safeCatching { block(self) }
        .onFailure {
          self.pipe.printError(it.message ?: "Unknown error")
          refreshServerRuntimePresentation({ "refresh on error while deploy $presentableName" }) {
            ServiceViewManager.getInstance(project).select(self, DockerMainServiceViewContributor::class.java, true, false)
          }
        }
        .map { agentContainer ->
          myDeferredRuntimes.remove(self.presentableName)
          refreshServerRuntimePresentation({ "refresh on deploy finished 1" })
          DockerApplicationRuntime(context, agentContainer, project).also { applicationRuntime ->
            putRuntime(applicationRuntime)
            refreshServerRuntimePresentation({ "refresh on deploy finished 2" }) {
              ServiceViewManager.getInstance(project).select(applicationRuntime, DockerMainServiceViewContributor::class.java, true, false)
            }
          }
        }
        .getOrThrow()
    }
    return runtime.start()
  }

  /**
   * Chooses a deployer by source type. Dockerfile and image sources use
   * DockerContainerOrImageDeployer. A compose source reuses the deployer of an existing compose
   * project with the same computed name, when that deployer is a DockerComposeDeployer, and gets a
   * new one otherwise. Any other singleton source type fails through error.
   */
  @ApiStatus.Internal
  fun <T : DockerRuntimeBase> deploy(task: DeploymentTask<DockerDeploymentConfiguration>): DockerDeferredRuntime<T> {
    val sourceType = task.source.getType() as DockerSingletonDeploymentSourceType
    val presentableName = sourceType.getPresentableDeploymentName(task.configuration, null)
    val deployer = when (sourceType) {
      is DockerFileDeploymentSourceType, is DockerImageDeploymentSourceType -> DockerContainerOrImageDeployer<T>(context, task)
      is DockerComposeDeploymentSourceType -> {
        var deployer: DockerComposeDeployer? = null
        val name = task.computeComposeProjectName(context)
        val runtime = findComposeProject(name)
        val deferredRuntime = runtime?.deferredRuntime
        val oldDeployer = deferredRuntime?.deployer
        // Reuse path: the existing deployer takes the new task, and the old project runtime is
        // dropped from myComposeProjects. putRuntime registers the deployment result later.
        if (oldDeployer is DockerComposeDeployer) {
          oldDeployer.appendDeploymentTask(task)
          myComposeProjects.remove(name)
          deployer = oldDeployer
        }
        deployer ?: DockerComposeDeployer(context, task)
      }
      else -> error("Unknown source type")
    }

    val deployer2 = deployer as DockerDeployer<T>
    val presentableTitle = deployer2.tabTitle ?: DockerDeferredRuntime.DEFAULT_TITLE
    val sourceName = task.source.run { getDeploymentName(task.configuration) }
    val deferredRuntime = DockerDeferredRuntime<T>(context, task.project, sourceName, presentableTitle) { self ->
      myDeferredRuntimes[self.presentableName] = self
      refreshServerRuntimePresentation({ "refresh on start deploy $presentableName" }) {
        ServiceViewManager.getInstance(project).select(self, DockerMainServiceViewContributor::class.java, true, false)
      }

      // On failure, completes exceptionally the promise that getDeploymentPromise returns for this
      // execution environment, if there is one. It then redraws and selects the failed node, which
      // stays in myDeferredRuntimes.
      safeCatching { deployer2.deploy(self, presentableName) }
        .onFailure {
          DockerBeforeRunEnabler.getDeploymentPromise(task.executionEnvironment)
            ?.completeExceptionally(it)
          refreshServerRuntimePresentation({ "refresh on error while deploy $presentableName" }) {
            ServiceViewManager.getInstance(project).select(self, DockerMainServiceViewContributor::class.java, true, false)
          }
        }
        .onSuccess { result ->
          myDeferredRuntimes.remove(self.presentableName)
          // The compose branch above reads deployer back from a project's deferred runtime;
          // storing it here is what lets a later compose deploy reuse this deployer.
          self.deployer = deployer2
          self.deploymentTask = task
          refreshServerRuntimePresentation({ "refresh on deploy finished 1" })
          putRuntime(result)
          refreshServerRuntimePresentation({ "refresh on deploy finished 2" }) {
            ServiceViewManager.getInstance(project).select(result, DockerMainServiceViewContributor::class.java, true, false)
          }

          // The promise is completed only after the result is stored and its selection is queued.
          // Starting the debugger comes last.
          DockerBeforeRunEnabler.getDeploymentPromise(task.executionEnvironment)
            ?.complete(result)

          task.startDebuggerIfPossible(result)
        }
        .getOrThrow()
    }
    return deferredRuntime.start()
  }

  /**
   * When a container runtime replaces an old one whose status is a DockerContainerStatus, that
   * status is copied onto the new runtime. Compose projects replace any entry with the same name
   * and then recompute their status. Any other runtime type throws IllegalStateException.
   */
  private fun putRuntime(runtime: DockerRuntime) {
    when (runtime) {
      is DockerImageRuntimeImpl -> myImages[runtime.id] = runtime
      is DockerApplicationRuntime -> {
        myContainers.put(runtime.id, runtime)?.let { oldRuntime ->
          (oldRuntime.status as? DockerContainerStatus)?.let { runtime.setStatus(it) }
        }
      }
      is ComposeApplicationRuntime -> {
        myComposeProjects[runtime.composeProjectName] = runtime
        runtime.updateStatus()
      }
      else -> error("Unknown deployment result $runtime")
    }
  }

  @ApiStatus.Internal
  suspend fun getRuntimes(): List<DockerRuntimePresentationInterface> {
    // Filled while the list is built and published only after it is complete, so
    // findComposeProjectNamesByFile keeps returning the previous index until then.
    val newComposeFileOwners = HashMap<VirtualFile, MutableSet<String>>()

    return buildList<DockerRuntimePresentationInterface> {
      // Deferred runtimes come first in the returned list.
      addAll(myDeferredRuntimes.values)

      val synchronizedComposeFiles = getSynchronizedComposeFiles().mapNotNull { it.readSynchronizedComposeFile() }
      // Compose data is taken from all containers, including those hidden by DockerTreeFilter.
      // Containers without compose data are skipped.
      val allComposeData = myContainers.mapNotNull { it.value.composeData }
      addComposeFileOwners(newComposeFileOwners, allComposeData)

      // A compose project survives if either a container or a synchronized file names it. All
      // others are dropped, together with their service maps.
      val allExistingComposeProjects = (allComposeData.map { it.project } + synchronizedComposeFiles.map { it.composeProject }).toSet()
      myComposeProjects.removeEntriesBy { it.key !in allExistingComposeProjects }
      myComposeServices.removeEntriesBy { it.key !in allExistingComposeProjects }

      // Service names are gathered from both sources. A service is also dropped when
      // isContainsContainers is false for it.
      val allExistingComposeServices = (allComposeData.map { it.service } + synchronizedComposeFiles.flatMap { it.services }).toSet()
      myComposeServices.values.forEach { servicesMap ->
        servicesMap.removeEntriesBy { it.key !in allExistingComposeServices || !it.value.isContainsContainers }
      }

      // Container-backed services take precedence. A file-only runtime for the same project and
      // service is removed, and a ComposeServiceRuntimeImpl is created in its place. Example: a
      // file declares service web; once a container for web appears, the non-physical web runtime
      // is replaced.
      for (data in allComposeData) {
        findComposeService(data.project, data.service)
          ?.let { it as? ComposeServiceNonPhysicalRuntime }
          ?.let { nonPhysicalRuntime ->
            myComposeServices[data.project]?.remove(nonPhysicalRuntime.serviceName)
          }

        createComposeRuntimeIfAbsent(data.project, data.service) {
          ComposeServiceRuntimeImpl(context, data.service.asNlsSafe(), data.version, { findOrCreateApplicationRuntime(data.project) }, project)
        }
      }

      // Runs after the container loop, so computeIfAbsent keeps any existing container-backed
      // service and only adds services that no container backs yet.
      for (composeFile in synchronizedComposeFiles) {
        val composeProject = composeFile.composeProject
        for (service in composeFile.services) {
          createComposeRuntimeIfAbsent(composeProject, service) {
            ComposeServiceNonPhysicalRuntime(
              context,
              service.asNlsSafe(),
              composeFile.path,
              {
                findOrCreateApplicationRuntime(composeProject)
              },
              project
            )
          }
        }
      }

      // Flat groups contribute their children as top-level nodes; every other group appears as a
      // single node.
      for (group in runtimeGroups) {
        when (group) {
          is DockerGroupRuntime.Flat -> addAll(group.children)
          else -> add(group)
        }
      }
    }.also {
      myComposeFileOwners = newComposeFileOwners
    }
  }

  /**
   * Closing the channels lets both consumer loops end once their buffered items are handled. Later
   * trySend calls fail without throwing, so events that arrive after disposal are dropped.
   */
  override fun dispose() {
    myDeferredRuntimes.clear()
    myComposeFileOwners = emptyMap()
    myRefreshModelActionsChannel.close()
    myRefreshPresentationActionsChannel.close()
  }

  private fun getSynchronizedComposeFiles(): List<VirtualFile> {
    return ComposeFilesSynchronizedWithServiceView.instance.files
  }

  private data class SynchronizedComposeFile(val path: Path, val composeProject: String, val services: List<String>)

  /**
   * PSI is read inside readAction. Returns null for a file with no PSI, no local path or no parent
   * directory. The project name is computed from the parent directory and from the name declared
   * in the file. Without a ComposeNavigatableHelper there is no declared name and the service list
   * is empty.
   */
  private suspend fun VirtualFile.readSynchronizedComposeFile(): SynchronizedComposeFile? {
    return readAction {
      val psiFile = toPsiFile(project) ?: return@readAction null
      val path = toNioPathOrNull() ?: return@readAction null
      val workDirectory = parent?.toNioPathOrNull() ?: return@readAction null
      val helper = ComposeNavigatableHelper.getInstance()
      val projectName = ComposeApplicationRuntime.computeEnvVarAwareProjectName(
        workDirectory,
        composeProjectName = helper?.getDeclaredComposeProjectName(psiFile)
      )
      val services = helper
                       ?.findAllComposeServices(psiFile)
                       ?.map { it.text }
                     ?: emptyList()
      SynchronizedComposeFile(path, projectName, services)
    }
  }

  /**
   * Returns the runtime only when this call created it, and null when one already existed; only a
   * new runtime triggers its parent's updateStatus. A project's inner service map is made when its
   * first service is added.
   */
  private fun createComposeRuntimeIfAbsent(composeProject: String, composeService: String, create: () -> ComposeServiceRuntime): ComposeServiceRuntime? {
    var runtime: ComposeServiceRuntime? = null
    myComposeServices.computeIfAbsent(composeProject) { DisposeOnRemoveMap<String, ComposeServiceRuntime>(ConcurrentHashMap(), this) }
      .computeIfAbsent(composeService) { create().also { runtime = it } }
    runtime?.parent?.updateStatus()
    return runtime
  }

  /**
   * Passed as a lambda to each service runtime. It creates the project runtime on the first call
   * and returns the same one afterwards, until getRuntimes or deploy removes it from
   * myComposeProjects.
   */
  private fun findOrCreateApplicationRuntime(composeProject: String): ComposeApplicationRuntime {
    return myComposeProjects
      .computeIfAbsent(composeProject) {
        ComposeApplicationRuntime(
          context,
          composeProject,
          project
        )
      }
  }

  /**
   * trace stays a lambda, so the message is built only if refresh uses it. Passing also makes the
   * action immediate, not debounced. The result of trySend is ignored, so after dispose the
   * request is dropped.
   */
  private fun refreshServerRuntimePresentation(trace: () -> String, also: (suspend () -> Unit)? = null) {
    myRefreshPresentationActionsChannel.trySend(PresentationRefreshAction(also != null) {
      DockerMainServiceViewContributor.refresh(serverRuntime.serviceViewContributor, project, trace)
      also?.invoke()
    })
  }

  @ApiStatus.Internal
  companion object {
    private val logger = logger<DockerRuntimesManager>()

    /**
     * All four lists are fetched before the constructor runs, so the volume initializer can
     * already see the containers. With asError = true, fetch problems go through
     * getOrEmptyArrayAndLogException.
     */
    internal suspend fun createInstance(
      serverRuntime: DockerServerRuntime,
      project: Project,
      scope: CoroutineScope,
    ): DockerRuntimesManager {
      val agent = serverRuntime.agent
      val images = agent.obtainImages().getOrEmptyArrayAndLogException(logger, asError = true)
      val containers = agent.obtainContainers().getOrEmptyArrayAndLogException(logger, asError = true)
      val volumes = agent.obtainVolumes().getOrEmptyArrayAndLogException(logger, asError = true)
      val networks = agent.obtainNetworks().getOrEmptyArrayAndLogException(logger, asError = true)
      return DockerRuntimesManager(serverRuntime, project, scope, images, containers, volumes, networks)
    }
  }
}

/** A change of the model made for an engine event, applied in the order the events came. */
private class ModelRefreshAction(val event: DockerEvent, val block: suspend () -> Unit)

/** A redraw of the connection's tree, with the follow-up to run after it ([runImmediately]: not debounced). */
private class PresentationRefreshAction(val runImmediately: Boolean, val block: suspend () -> Unit)
