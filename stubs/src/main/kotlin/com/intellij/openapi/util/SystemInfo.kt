// Stand-in for the IDE host's SystemInfo: which operating system this is.
package com.intellij.openapi.util

object SystemInfo {
  private val osName = System.getProperty("os.name").lowercase()

  @JvmField val isWindows: Boolean = osName.startsWith("windows")
  @JvmField val isMac: Boolean = osName.startsWith("mac")
  @JvmField val isLinux: Boolean = osName.startsWith("linux")
  @JvmField val isUnix: Boolean = !isWindows
}

object SystemInfoRt {
  @JvmField val isWindows: Boolean = SystemInfo.isWindows
  @JvmField val isLinux: Boolean = SystemInfo.isLinux
}
