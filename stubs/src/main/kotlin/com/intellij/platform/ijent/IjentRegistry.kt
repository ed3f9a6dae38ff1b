// Stand-in for the IDE host's remote agent settings: a registry key is on when the system property of its name is "true".
package com.intellij.platform.ijent

class IjentRegistry private constructor() {
  fun isEnabled(key: String): Boolean = java.lang.Boolean.getBoolean(key)

  companion object {
    private val instance = IjentRegistry()

    fun getInstance(): IjentRegistry = instance
  }
}

interface IjentProcessInfo {
  val architecture: String
  val remotePid: com.intellij.platform.eel.EelApi.Pid
  val version: String
  val remoteExecutablePath: String
}
