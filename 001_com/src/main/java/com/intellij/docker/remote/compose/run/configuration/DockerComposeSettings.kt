/*
 * Holds the compose command-line text, stored as an XML attribute; getState returns this same
 * object, and loadState copies only commandLine, which the editor uses to copy settings in and
 * out.
 */
package com.intellij.docker.remote.compose.run.configuration

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.util.Key
import com.intellij.util.xmlb.annotations.Attribute

class DockerComposeSettings : PersistentStateComponent<DockerComposeSettings>, Cloneable {

  @Attribute
  var commandLine: String = ""

  override fun getState(): DockerComposeSettings {
    return this
  }

  override fun loadState(state: DockerComposeSettings) {
    commandLine = state.commandLine
  }

  public override fun clone(): Any = super.clone()

  companion object {
    @JvmField
    val KEY = Key.create<DockerComposeSettings>("DOCKER_COMPOSE_RUN_SETTINGS")
  }
}
