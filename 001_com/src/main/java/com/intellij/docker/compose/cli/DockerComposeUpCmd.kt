/*
 * Up subcommand model that also carries the positional service names. Its equals, hashCode and
 * toString extend the base versions with serviceList, so two up commands that differ only in
 * services are unequal.
 */
package com.intellij.docker.compose.cli

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerComposeUpCmd(val serviceList: MutableList<String> = mutableListOf()) : DockerComposeCliSubCmd("up") {
  override fun <T : Any?> accept(visitor: Visitor<T>): T {
    return visitor.visit(this)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    if (!super.equals(other)) return false

    other as DockerComposeUpCmd

    return serviceList == other.serviceList
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + serviceList.hashCode()
    return result
  }

  override fun toString(): String {
    return "DockerComposeUpCmd(command='$command', options=$options, serviceList=$serviceList)"
  }
}
