package com.intellij.docker

import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.ApiStatus

/** Maps a path of this machine to the engine's through the connection's path mappings (the first whose local path holds it). */
@ApiStatus.Internal
fun createPathMapper(config: DockerCloudConfiguration, project: Project?): DockerAgentPathMapper = DockerAgentPathMapper { path ->
  config.pathMappings.firstNotNullOfOrNull { mapping ->
    val local = mapping.localPath?.trimEnd('/', '\\') ?: return@firstNotNullOfOrNull null
    if (path == local || path.startsWith("$local/") || path.startsWith("$local\\")) mapping.virtualMachinePath.trimEnd('/') + path.substring(local.length).replace('\\', '/')
    else null
  } ?: path
}
