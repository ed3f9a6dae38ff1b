/*
 * Closes a Docker client and ignores any exception the close throws.
 */
package com.intellij.docker.agent.impl

import com.intellij.docker.agent.DockerAgentContext

internal fun DockerAgentImplConnectClose(client: DockerAgentContext.DockerClientExt) {
  runCatching {
    client.close()
  }
}
