/*
 * Finds runtimes by UUID in a concurrent map. Disposed runtimes are dropped only when a lookup
 * meets them.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.annotations.ApiStatus

/**
 * Runtimes by their [unique id][DockerRuntimePresentationInterface.uniqueId]; a disposed runtime is no longer found.
 */
@ApiStatus.Internal
open class DockerRuntimeRegistry<T : DockerRuntimePresentationInterface> {
  private val myRuntimes = ConcurrentHashMap<UUID, T>()

  fun registerRuntime(runtime: T) {
    // A runtime with the same id replaces the earlier one.
    myRuntimes[runtime.uniqueId] = runtime
  }

  fun getRuntime(id: UUID): T? {
    val runtime = myRuntimes[id] ?: return null
    if (runtime.isDisposed()) {
      // The two-argument remove takes the entry out only if it is still this runtime, so a runtime
      // registered meanwhile under the id stays.
      myRuntimes.remove(id, runtime)
      return null
    }
    return runtime
  }
}
