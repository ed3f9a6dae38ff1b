/*
 * Terminal settings for a local compose run: console flag and initial size.
 */
package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeLocalPtyOptions(val consoleMode: Boolean, val initialColumns: Int, val initialRows: Int)
