/*
 * Tells whether a file is a dev container's model from its name alone. The PSI form asks its
 * virtual file when it has one, and otherwise falls back to the PSI file's own name.
 */
package com.intellij.clouds.docker.gateway.utils

import com.intellij.docker.agent.devcontainers.hasDevcontainerFileName
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/** Whether [file] is a dev container's model: a `devcontainer.json` or `.devcontainer.json`. */
@ApiStatus.Internal
fun isDevcontainerFile(file: VirtualFile): Boolean = !file.isDirectory && Path.of(file.name).hasDevcontainerFileName

/**
 * With no virtual file there is no directory check, so only the name decides.
 */
@get:ApiStatus.Internal
val PsiFile.isDevcontainerFile: Boolean
  get() = virtualFile?.let(::isDevcontainerFile) ?: Path.of(name).hasDevcontainerFileName
