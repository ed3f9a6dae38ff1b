/*
 * Defines the common shape of registry tree nodes and two placeholder nodes, Loading and Failed,
 * that only show a label. tryGetNodesWithProgress runs a child loader in the given context under a
 * background progress and returns its nodes. Cancellation is passed on, and any other failure
 * becomes a single Failed node carrying the error.
 */
package com.intellij.docker.view.registry.node

import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * A node of a registry's tree in the Services view: the registry, its namespaces, repositories and tags, or a placeholder
 * while they load or after they failed to load.
 */
@ApiStatus.Internal
abstract class DockerRegistryNodeBase : Comparable<DockerRegistryNodeBase> {
  abstract val configuration: DockerRegistryConfiguration

  abstract val label: String

  abstract fun getNodeViewDescriptor(project: Project): ServiceViewDescriptor

  /**
   * Shown in place of children that are still loading.
   */
  class Loading(override val configuration: DockerRegistryConfiguration) : DockerRegistryNodeBase() {
    override val label: String = "Loading..."

    override fun getNodeViewDescriptor(project: Project): ServiceViewDescriptor = placeholder(label)

    /**
     * Placeholders order only by their label text.
     */
    override fun compareTo(other: DockerRegistryNodeBase): Int = label.compareTo(other.label)
  }

  class Failed(val error: Throwable, override val configuration: DockerRegistryConfiguration) : DockerRegistryNodeBase() {
    /**
     * Falls back to the exception's class name when it carries no message.
     */
    override val label: String = error.message ?: error.javaClass.name

    override fun getNodeViewDescriptor(project: Project): ServiceViewDescriptor = placeholder(label)

    override fun compareTo(other: DockerRegistryNodeBase): Int = label.compareTo(other.label)
  }
}

/**
 * The presentation holds only the label text, with no location string and no icons.
 */
private fun placeholder(label: String) = object : DockerRegistryServiceViewDescriptor() {
  override fun getPresentation(): PresentationData = PresentationData(label, null, null, null)
}

@ApiStatus.Internal
abstract class DockerRegistryServiceViewDescriptor : ServiceViewDescriptor

/**
 * Loads child nodes in [context] under a background progress; a failure becomes one [DockerRegistryNodeBase.Failed] node.
 */
internal suspend fun tryGetNodesWithProgress(configuration: DockerRegistryConfiguration,
                                             context: CoroutineContext,
                                             project: Project,
                                             title: String,
                                             nodes: suspend () -> List<DockerRegistryNodeBase>): List<DockerRegistryNodeBase> =
  try {
    // The loader runs inside the given context, and the progress is shown only while it runs.
    withContext(context) { withBackgroundProgress(project, title) { nodes() } }
  }
  catch (e: CancellationException) {
    // Rethrown so the coroutine stays cancelled; the Throwable branch below would otherwise turn
    // cancellation into a Failed node.
    throw e
  }
  catch (e: Throwable) {
    // Every other throwable, errors included, replaces the whole child list with one node that
    // shows its message.
    listOf(DockerRegistryNodeBase.Failed(e, configuration))
  }
