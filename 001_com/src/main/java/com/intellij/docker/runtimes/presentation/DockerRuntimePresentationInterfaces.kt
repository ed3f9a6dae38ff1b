/*
 * Marker interfaces, one per kind of node, that presentation code can test a runtime against. Only
 * the connection's interface adds members: connecting, disconnecting and the actions offered on
 * its node.
 */
package com.intellij.docker.runtimes.presentation

import com.intellij.docker.DockerServerStatus
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import org.jetbrains.annotations.ApiStatus

/** A Docker connection: what a person does with it from its node. */
@ApiStatus.Internal
interface DockerServerRuntimePresentationInterface : DockerRuntimePresentationInterface {
  /**
   * Connecting and disconnecting suspend, so they are called from a coroutine; the other actions
   * are plain calls.
   */
  suspend fun connect()
  suspend fun disconnect()
  fun editConfiguration()
  fun deleteConnection()
  fun navigateToImages()

  /**
   * True only for the Connected status; every other status counts as not connected.
   */
  fun isConnected(): Boolean = status == DockerServerStatus.Connected
}

@ApiStatus.Internal
interface DockerApplicationRuntimePresentationInterface : DockerRuntimePresentationInterface

@ApiStatus.Internal
interface DockerImageRuntimePresentationInterface : DockerRuntimePresentationInterface

@ApiStatus.Internal
interface DockerImageRuntimeImplPresentationInterface : DockerImageRuntimePresentationInterface

@ApiStatus.Internal
interface DockerNetworkRuntimePresentationInterface : DockerRuntimePresentationInterface

@ApiStatus.Internal
interface DockerVolumeRuntimePresentationInterface : DockerRuntimePresentationInterface

@ApiStatus.Internal
interface ComposeServiceRuntimePresentationInterface : DockerRuntimePresentationInterface
