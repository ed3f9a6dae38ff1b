/*
 * Run subcommand model; accept routes visitors to their DockerComposeRunCmd overload.
 */
package com.intellij.docker.compose.cli

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeRunCmd : DockerComposeCliSubCmd("run") {
  override fun <T : Any?> accept(visitor: Visitor<T>): T {
    return visitor.visit(this)
  }
}
