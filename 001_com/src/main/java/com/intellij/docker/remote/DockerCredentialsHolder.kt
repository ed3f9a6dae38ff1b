package com.intellij.docker.remote

import org.jetbrains.annotations.ApiStatus

/**
 * A Docker remote SDK's credentials: the Docker connection by its name, the image the SDK runs in and its container.
 */
@ApiStatus.Internal
class DockerCredentialsHolder(
  var accountName: String? = null,
  var imageName: String? = null,
  var containerSettings: DockerContainerSettings? = null,
)
