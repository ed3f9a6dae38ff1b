/*
 * Binds every Docker credentials case to the single DockerCredentialsType object, so subclasses
 * never have to supply the type themselves.
 */
package com.intellij.docker.remote

import com.intellij.remote.CredentialsType
import com.intellij.remote.ext.CredentialsCase
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class DockerCredentialsCase : CredentialsCase<DockerCredentialsHolder> {
  override fun getType(): CredentialsType<DockerCredentialsHolder> = DockerCredentialsType
}

@ApiStatus.Internal
object DockerCredentialsType : CredentialsType<DockerCredentialsHolder>()
