package com.intellij.docker.agent

/**
 * Told once how a long operation (pull, push, build) ended.
 */
interface DockerAgentProgressCallback {
  fun failed(errorMessage: String)

  fun succeeded(message: String?)
}
