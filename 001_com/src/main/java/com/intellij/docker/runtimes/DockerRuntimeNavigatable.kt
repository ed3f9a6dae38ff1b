/*
 * Gives a runtime an optional navigation target and backing file; either may be null.
 */
package com.intellij.docker.runtimes

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DockerRuntimeNavigatable {
  val navigatable: Navigatable?
  val virtualFile: VirtualFile?
}
