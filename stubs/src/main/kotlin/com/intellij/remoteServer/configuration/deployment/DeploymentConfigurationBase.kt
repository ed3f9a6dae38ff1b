// Stand-in for the IDE host's DeploymentConfigurationBase: a deployment's settings, their persisted state and their check.
package com.intellij.remoteServer.configuration.deployment

import com.intellij.execution.configurations.RuntimeConfigurationException
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer

abstract class DeploymentConfigurationBase<Self : DeploymentConfigurationBase<Self>> : PersistentStateComponent<Self> {
  @Suppress("UNCHECKED_CAST")
  override fun getState(): Self = this as Self

  /** Copies every property of [state] that has a getter and a setter. */
  override fun loadState(state: Self) {
    for (getter in state.javaClass.methods) {
      if (getter.parameterCount != 0 || !(getter.name.startsWith("get") || getter.name.startsWith("is"))) continue
      val name = getter.name.removePrefix("get").removePrefix("is")
      val setter = javaClass.methods.firstOrNull { it.name == "set$name" && it.parameterCount == 1 && it.parameterTypes[0] == getter.returnType } ?: continue
      setter.invoke(this, getter.invoke(state))
    }
  }

  @Throws(RuntimeConfigurationException::class)
  abstract fun checkConfiguration(server: RemoteServer<*>?, deploymentSource: DeploymentSource?, project: Project?)
}
