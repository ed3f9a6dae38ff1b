// Stand-in for the IDE host's EnvironmentVariablesData: variables given to a process, and whether it also gets the parent's.
package com.intellij.execution.configuration

class EnvironmentVariablesData private constructor(val envs: Map<String, String>, val isPassParentEnvs: Boolean) {
  companion object {
    @JvmField
    val DEFAULT: EnvironmentVariablesData = EnvironmentVariablesData(emptyMap(), true)

    @JvmStatic
    fun create(envs: Map<String, String>, passParentEnvs: Boolean): EnvironmentVariablesData =
      EnvironmentVariablesData(LinkedHashMap(envs), passParentEnvs)
  }
}
