package com.intellij.docker.agent.eel

import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/**
 * The path as the machine that builds and runs the containers sees it. The agent runs on that machine here (it reaches the
 * engine of the machine it runs on), so a path stays as it is.
 */
@ApiStatus.Internal
suspend fun Path.toBuildEnvPath(): Path = this
