/*
 * A service of the current format; its Builder fills a new, empty service, and that builder's
 * service is what the V2 model builder puts under `services:`.
 */
package com.intellij.docker.agent.compose.beans.v2

import com.intellij.docker.agent.compose.beans.DockerComposeServiceBase
import com.intellij.docker.agent.compose.beans.DockerComposeServiceBuilder
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeServiceV2 : DockerComposeServiceBase() {
  class Builder : DockerComposeServiceBuilder<DockerComposeServiceV2, Builder>(DockerComposeServiceV2())
}
