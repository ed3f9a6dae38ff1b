/*
 * Backs the frontend's Docker Registry view. Every call rebuilds the registry roots from
 * DockerRegistryManager's configured registries and picks one by its registry id, then walks its
 * namespace, repository and tag nodes by their ids, so only tag nodes are kept between calls.
 * Listing tags stores each tag node in myTagNodes, and the panel and pull calls look tags up
 * there, so they find only tags listed before. Dialogs and panel bindings run on the EDT, and a
 * pull goes through the project's first visible Docker connection.
 */
package com.intellij.docker.splitApi.registry

import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.agent.DockerAgentProgressCallback
import com.intellij.docker.registry.DockerRegistryConfigurable
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.registry.DockerRegistryManager
import com.intellij.docker.registry.DockerRepositoryModel
import com.intellij.docker.runtimes.DockerPushRepositoryConfig
import com.intellij.docker.utils.getDockerServers
import com.intellij.docker.utils.getDockerServersVisibleInProject
import com.intellij.docker.view.registry.DockerRegistryProvider
import com.intellij.docker.view.registry.node.DockerRegistryRoot
import com.intellij.docker.view.registry.node.DockerRegistryTagNode
import com.intellij.ide.rpc.ComponentDirectTransferId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.util.Disposer
import com.intellij.platform.project.ProjectId
import com.intellij.platform.project.findProjectOrNull
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext
import javax.swing.JComponent

/** The configured registries, browsed by their ids: namespaces, repositories and tags as the registry lists them. */
internal class DockerRegistryBackendApi : DockerRegistryApi {
  /** The tag nodes given out, by their ids, for their panels and pulls. */
  private val myTagNodes = ConcurrentHashMap<String, DockerRegistryTagNode>()

  /**
   * Registries for which the provider gives no root are dropped, so a configured registry can
   * still be missing from every lookup below.
   */
  private fun roots(): List<DockerRegistryRoot> = DockerRegistryManager.getInstance().registries.mapNotNull { DockerRegistryProvider.getRegistryRoot(it) }

  /**
   * Searches freshly built roots; an unknown id gives null, which callers turn into an empty list
   * or no action.
   */
  private fun root(id: String): DockerRegistryRoot? = roots().firstOrNull { it.registryId == id }

  private suspend fun namespace(id: String, namespaceId: String) = root(id)?.getNamespaceNodes()?.firstOrNull { it.nodeId == namespaceId }

  /**
   * The flow holds one Added per registry known at call time and then completes, so registries
   * added or removed later are not sent through it.
   */
  override suspend fun getDockerRegistryFlow(): Flow<DockerRegistryEventDto> =
    roots().map { DockerRegistryEventDto.Added(it.registryId, it.label, it.configuration.address) }.asFlow()

  override suspend fun getDockerNamespaces(id: String): List<DockerRegistryNamespaceDto> =
    root(id)?.getNamespaceNodes().orEmpty().map { DockerRegistryNamespaceDto(it.nodeId, it.label) }

  override suspend fun getDockerRepositories(id: String, namespaceId: String): List<DockerRegistryRepositoryDto> =
    namespace(id, namespaceId)?.getRepositoryNodes().orEmpty().map { DockerRegistryRepositoryDto(it.repository.id, it.label) }

  override suspend fun getDockerTags(id: String, namespaceId: String, repoId: String): List<DockerRegistryTagDto> {
    // An unknown registry, namespace or repository id yields an empty tag list rather than an
    // error.
    val repository = namespace(id, namespaceId)?.getRepositoryNodes()?.firstOrNull { it.repository.id == repoId } ?: return emptyList()
    return repository.repository.getTags().map { tag ->
      myTagNodes.computeIfAbsent(tag.id) { DockerRegistryTagNode(repository.configuration, tag) }
      DockerRegistryTagDto(tag.id, tag.label)
    }
  }

  override suspend fun removeRegistry(id: String) {
    root(id)?.let { DockerRegistryManager.getInstance().removeRegistry(it.configuration) }
  }

  /**
   * Removes the registries one at a time, and each removal rebuilds the roots; ids not found are
   * skipped.
   */
  override suspend fun removeRegistries(ids: List<String>) = ids.forEach { removeRegistry(it) }

  override suspend fun getTagNodePanelId(registryId: String, tagId: String): ComponentDirectTransferId? {
    // A tag listed under another registry is rejected, so a mismatched pair of ids gives null
    // instead of another registry's panel.
    val node = myTagNodes[tagId]?.takeIf { it.registryId == registryId } ?: return null
    // The content binding builds Swing components, so it is created on the EDT.
    return withContext(Dispatchers.EDT) { node.createContentBinding() }
  }

  /** A repository's node has no panel. */
  override suspend fun getRepositoryNodePanelId(registryId: String, repoId: String): ComponentDirectTransferId? = null

  override suspend fun refreshRegistry(id: String, projectId: ProjectId) {
    root(id)?.refresh()
  }

  override suspend fun addRegistry(projectId: ProjectId) {
    val registry = DockerRegistryConfiguration()
    // The new configuration reaches the manager only when the dialog reports it applied; a
    // cancelled dialog leaves it unregistered.
    if (editRegistry(projectId, registry, true)) DockerRegistryManager.getInstance().addRegistry(registry)
  }

  override suspend fun editRegistry(projectId: ProjectId, registryId: String) {
    // Edits the live configuration in place, with isNew false, so an applied change needs no
    // re-adding.
    root(registryId)?.let { editRegistry(projectId, it.configuration, false) }
  }

  /** Shows the registry's settings in a dialog; true when they were applied. */
  private suspend fun editRegistry(projectId: ProjectId, registry: DockerRegistryConfiguration, isNew: Boolean): Boolean =
    withContext(Dispatchers.EDT) {
      val form = DockerRegistryConfigurable(registry, null, isNew)
      // The dialog gets an anonymous Configurable that forwards every call to the form. A null
      // display name shows as empty, and closing the dialog disposes the form through Disposer. A
      // project id that resolves to no project opens the dialog without one.
      ShowSettingsUtil.getInstance().editConfigurable(projectId.findProjectOrNull(), object : Configurable {
        override fun getDisplayName(): String = form.getDisplayName().orEmpty()

        override fun createComponent(): JComponent = form.createComponent()

        override fun isModified(): Boolean = form.isModified()

        override fun apply() = form.apply()

        override fun reset() = form.reset()

        override fun disposeUIResources() = Disposer.dispose(form)
      })
    }

  /**
   * A single count taken at call time, not a live one.
   */
  override suspend fun getDockerServerCountFlow(): Flow<Int> = flowOf(getDockerServers().size)

  /** Pulls the tag's image on the project's first Docker connection; the outcome is logged. */
  override suspend fun pullActionPerformed(projectId: ProjectId, nodeId: String, registryId: String) {
    // Returns silently when the project, the listed tag node, or any Docker connection visible in
    // the project is missing. Only the first visible connection is used.
    val project = projectId.findProjectOrNull() ?: return
    val node = myTagNodes[nodeId]?.takeIf { it.registryId == registryId } ?: return
    val server = getDockerServersVisibleInProject(project).firstOrNull() ?: return
    // Waits for the connection to be created or reused before the agent is asked to pull.
    val runtime = DockerServerRuntimesManager.getInstance(project).getOrCreateConnection(server).await()
    // The image is named by the tag node's registry configuration plus its namespace, repository
    // and tag names. The resolved push-repository config of this model is what the agent pulls.
    val model = DockerRepositoryModel().apply {
      registry = node.configuration
      namespace = node.tag.repository.namespace.name
      repository = node.tag.repository.name
      tag = node.tag.name
    }
    // The outcome goes only to the log, as a warning on failure and as info on success, with the
    // node's label. Nothing is reported back to the frontend.
    runtime.agent.pullImageWithProgressCallback(DockerPushRepositoryConfig(model).resolve(), object : DockerAgentProgressCallback {
      override fun failed(errorMessage: String) = LOG.warn("Pulling ${node.label} failed: $errorMessage")

      override fun succeeded(message: String?) = LOG.info("Pulled ${node.label}")
    })
  }

  companion object {
    private val LOG = fileLogger()
  }
}
