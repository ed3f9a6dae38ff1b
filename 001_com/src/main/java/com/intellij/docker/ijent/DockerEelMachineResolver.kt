/*
 * Resolves descriptors of Docker containers and devcontainers to machines, building each machine
 * on its first request and giving it its own named child scope of the main Docker coroutine scope.
 * Descriptors of any other kind resolve to null. The lookup by internal name scans only machines
 * already built, so it finds nothing for a descriptor that has not been resolved yet.
 */
package com.intellij.docker.ijent

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.provider.EelMachineResolver
import com.intellij.platform.ijent.ParentOfIjentScopes
import java.util.concurrent.ConcurrentHashMap

/** The machines of Docker descriptors: one per container root, kept while the application runs. */
internal class DockerEelMachineResolver : EelMachineResolver {
  private val machines = ConcurrentHashMap<DockerEelDescriptor, DockerEelMachine>()

  override fun getResolvedEelMachine(eelDescriptor: EelDescriptor): DockerEelMachine? {
    if (eelDescriptor !is DockerEelDescriptor) return null
    // computeIfAbsent runs the factory at most once per descriptor, so concurrent callers share
    // one machine and one scope.
    return machines.computeIfAbsent(eelDescriptor) { descriptor ->
      val scope = ParentOfIjentScopes(DockerMainCoroutineScopeHolder.getInstance().createNamedChildScope("Docker IJent $descriptor"))
      when (descriptor) {
        is DockerContainerEelDescriptor -> DockerContainerEelMachine(descriptor, scope)
        is DockerDevcontainerEelDescriptor -> DockerDevcontainerEelMachine(descriptor, scope)
      }
    }
  }

  override suspend fun resolveEelMachine(eelDescriptor: EelDescriptor): DockerEelMachine? = getResolvedEelMachine(eelDescriptor)

  override suspend fun resolveEelMachineByInternalName(internalName: String): DockerEelMachine? =
    machines.values.firstOrNull { it.internalName == internalName }
}
