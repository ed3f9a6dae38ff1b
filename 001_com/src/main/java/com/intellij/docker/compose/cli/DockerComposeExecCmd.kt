/*
 * Exec subcommand model; accept routes visitors to their DockerComposeExecCmd overload.
 */
package com.intellij.docker.compose.cli

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeExecCmd : DockerComposeCliSubCmd("exec") {
  override fun <T : Any?> accept(visitor: Visitor<T>): T {
    return visitor.visit(this)
  }
}
