/*
 * A service of the legacy format; it adds nothing to the shared service keys.
 */
package com.intellij.docker.agent.compose.beans.v1

import com.intellij.docker.agent.compose.beans.DockerComposeServiceBase
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeServiceV1 : DockerComposeServiceBase()
