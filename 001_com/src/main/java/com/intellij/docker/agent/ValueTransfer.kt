package com.intellij.docker.agent

import org.jetbrains.annotations.ApiStatus

/**
 * Moves a value of type [S] into a target [C], as a [D].
 */
@ApiStatus.Internal
interface ValueTransfer<S, D, C> {
  fun transferFromTo(src: S, cmd: C)

  /** Adds the mapped values to the list the target holds already. */
  class CombiningListTransfer<S, E, C>(
    private val map: (S) -> Collection<E>,
    private val getter: (C) -> Array<E>?,
    private val setter: (C, List<E>) -> Any?,
  ) : ValueTransfer<S, Collection<E>, C> {
    override fun transferFromTo(src: S, cmd: C) {
      setter(cmd, (getter(cmd)?.toList() ?: emptyList()) + map(src))
    }
  }
}
