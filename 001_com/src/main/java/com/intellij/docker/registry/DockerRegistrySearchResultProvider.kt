/*
 * Searches the registries of every DockerRegistryProvider extension for repositories matching a
 * typed prefix and turns them into image lookup elements. For each registry node, repositoryNodes
 * launches a coroutine that filters its namespaces. It then launches one child coroutine per
 * matching namespace, and each child sends that namespace's repository list or its failure into
 * the channelFlow. queryAsFlow merges these flows from all providers and maps each successful list
 * to IMAGE lookup elements keyed by the repository's full path.
 */
package com.intellij.docker.registry

import com.intellij.docker.agent.image.search.DockerSearch
import com.intellij.docker.agent.registry.model.fullPath
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.image.DockerImageSearchResultProvider
import com.intellij.docker.view.registry.DockerRegistryProvider
import com.intellij.docker.view.registry.node.DockerRepositoryNode
import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

private val logger by lazy { Logger.getInstance(DockerRegistryImageSearchResultProvider::class.java) }

fun DockerRegistryProvider.repositoryNodes(prefix: String): Flow<Result<List<DockerRepositoryNode>>> = channelFlow {
  allRegistryNodes.forEach { registryNode ->
    launch {
      safeCatching {
        // keep namespaces whose label or registry address matches the prefix
        registryNode.getNamespaceNodes().filter { namespaceNode ->
          val registryAddress = namespaceNode.namespace.registry.addresses.registryAddress.address
          // Address "host:5000" matches prefix "host:5000/team" through the second test and prefix
          // "ho" through the third.
          namespaceNode.namespace.label.startsWith(prefix) || prefix.startsWith(registryAddress) || registryAddress.startsWith(prefix)
        }.forEach { namespaceNode ->
          launch {
            val result = safeCatching { namespaceNode.getRepositoryNodes() }
            result.onFailure { logger.debug(it) }
            // Each namespace sends its own Result, so one failing namespace does not cancel its
            // siblings, and the flow stays open until every launched child finishes.
            send(result)
          }
        }
      }.onFailure {
        logger.debug(it)
        // A failure while listing namespaces is sent as a single failure for that registry.
        send(Result.failure(it))
      }
    }
  }
}

/**
 * Offers the repositories of the configured registries whose namespace or address matches the prefix.
 */
internal class DockerRegistryImageSearchResultProvider : DockerImageSearchResultProvider() {
  override fun queryAsFlow(prefix: String): Flow<Result<List<DockerSearch.LookupElement>>> =
    DockerRegistryProvider.EP_NAME.extensionList.map { it.repositoryNodes(prefix) }.merge().map { result ->
      result.map { nodes -> nodes.map { DockerSearch.LookupElement(it.repository.fullPath, null, DockerSearch.LookupElement.Kind.IMAGE) } }
    }
}
