package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus

/**
 * A shortened identifier of a Docker resource, without the `sha256:` prefix.
 */
@ApiStatus.Experimental
class ShortId(id: String) {
  private val shortedId = DockerUtil.shortedId(id).removePrefix("sha256:")

  companion object {
    const val LENGTH = 12
  }

  override fun toString(): String = shortedId

  /**
   * Equality uses the shortened, prefix-free form, so full and short ids of one resource match.
   */
  override fun equals(other: Any?): Boolean = other is ShortId && shortedId == other.shortedId

  override fun hashCode(): Int = shortedId.hashCode()
}
