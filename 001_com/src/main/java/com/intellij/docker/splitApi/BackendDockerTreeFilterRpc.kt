/*
 * Serves the frontend the Docker tree filter held by DockerTreeFilter: its state as a flow to
 * follow, and each of the three hide setters passed straight through, so both sides work on one
 * filter.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.view.DockerTreeFilter
import kotlinx.coroutines.flow.Flow

internal class BackendDockerTreeFilterRpc : DockerTreeFilterRpc {
  override fun getTreeFilterState(): Flow<DockerTreeFilterState> = DockerTreeFilter.getInstance().state

  override suspend fun setStoppedContainersHidden(value: Boolean) = DockerTreeFilter.getInstance().setStoppedContainersHidden(value)

  override suspend fun setDevcontainersNodeHidden(value: Boolean) = DockerTreeFilter.getInstance().setDevcontainersNodeHidden(value)

  override suspend fun setUntaggedImagesHidden(value: Boolean) = DockerTreeFilter.getInstance().setUntaggedImagesHidden(value)
}
