/*
 * Chooses tar entry ownership: keep local owners, or set an explicit uid and gid.
 */
package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
sealed interface TarArchiveEntriesOwnershipStrategy {
  data object KeepLocal : TarArchiveEntriesOwnershipStrategy

  data class Explicit(val uid: Long, val gid: Long) : TarArchiveEntriesOwnershipStrategy
}
