package com.intellij.docker.composeFile

import com.intellij.docker.DockerRuntimesManager

/** A compose project of a connected Docker runtimes manager that a compose file belongs to. */
data class ComposeProjectMatch(val manager: DockerRuntimesManager, val composeProject: String)
