/*
 * Exposes a suspend entry point that returns the IntelliJPlatformProduct computed by findBackend.
 */
package com.intellij.clouds.docker.gateway.ui

import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
suspend fun backendOf(modelFile: Path): IntelliJPlatformProduct = findBackend(modelFile)
