/*
 * A single credentials type for Compose holders; the private constructor leaves getInstance as the
 * only way to obtain it.
 */
package com.intellij.docker.remote

import com.intellij.remote.CredentialsType
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeCredentialsType private constructor() : CredentialsType<DockerComposeCredentialsHolder>() {
  companion object {
    private val INSTANCE = DockerComposeCredentialsType()

    @JvmStatic
    fun getInstance(): DockerComposeCredentialsType = INSTANCE
  }
}
