package com.intellij.docker.agent.util

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.remote.await
import com.intellij.docker.agent.remote.execCommand
import java.nio.file.Files
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object DockerContainerUtil {
  /** Files uploaded for [user] are owned by its uid and gid in the container; where it is unknown there, they keep the local owner. */
  suspend fun safeGetOwnershipStrategy(container: DockerAgentContainer, user: String?): TarArchiveEntriesOwnershipStrategy {
    if (user == null) return TarArchiveEntriesOwnershipStrategy.KeepLocal
    val ids = safeCatching { listOf("-u", "-g").map { container.execCommand("id", it, user).await() } }.getOrNull()
    val uid = ids?.get(0)?.takeIf { it.exitCode == 0 }?.stdOut?.firstOrNull()?.trim()?.toLongOrNull()
    val gid = ids?.get(1)?.takeIf { it.exitCode == 0 }?.stdOut?.firstOrNull()?.trim()?.toLongOrNull()
    return if (uid != null && gid != null) TarArchiveEntriesOwnershipStrategy.Explicit(uid, gid) else TarArchiveEntriesOwnershipStrategy.KeepLocal
  }

  /** Copies [file] to [remoteTarget] in the container, then gives it the owner [ownershipStrategy] names. */
  suspend fun copyRegularFileToContainer(container: DockerAgentContainer, file: Path, remoteTarget: String, ownershipStrategy: TarArchiveEntriesOwnershipStrategy) {
    container.copyContentToContainer(Files.readAllBytes(file), remoteTarget)
    if (ownershipStrategy is TarArchiveEntriesOwnershipStrategy.Explicit) {
      container.execCommand("chown", "${ownershipStrategy.uid}:${ownershipStrategy.gid}", remoteTarget, user = "0").await()
    }
  }
}
