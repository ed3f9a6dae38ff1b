/*
 * Application-level service that holds a set of virtual files; isKept tells whether a file is in
 * that set.
 */
package com.intellij.docker.composeFile

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/** The files kept as Compose files whatever their names. */
@Service
class DockerComposeOverrideService {
  /**
   * A concurrent key set, so membership checks from any thread need no lock.
   */
  private val keptFiles: MutableSet<VirtualFile> = ConcurrentHashMap.newKeySet()

  fun isKept(file: VirtualFile): Boolean = file in keptFiles

  companion object {
    @JvmStatic
    fun getInstance(): DockerComposeOverrideService = service()
  }
}
