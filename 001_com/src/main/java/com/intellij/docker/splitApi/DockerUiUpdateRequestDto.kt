package com.intellij.docker.splitApi

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/** What a frontend does with a published node: open it, or open and select it. */
@Serializable
@ApiStatus.Internal
enum class DockerNodeUpdateKind { EXPAND, SELECT }

/** A change of the frontends' Docker tree; a node is named by its runtime's unique id. */
@Serializable
@ApiStatus.Internal
sealed class DockerUiUpdateRequestDto {
  /** The node's new runtime and status where given, and what to do with the node. */
  @Serializable
  data class UpdatePresentationById(val id: String, val runtime: DockerRuntimeDto?, val status: DockerStatusDto?,
                                    val operation: DockerNodeUpdateKind?) : DockerUiUpdateRequestDto()

  @Serializable
  data class UpdateChildren(val parentId: String, val children: List<DockerRuntimeDto>) : DockerUiUpdateRequestDto()

  @Serializable
  data class TreeOperation(val id: String, val operation: DockerNodeUpdateKind) : DockerUiUpdateRequestDto()
}
