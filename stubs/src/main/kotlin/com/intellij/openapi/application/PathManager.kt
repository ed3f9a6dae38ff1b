// Stand-in for the IDE host's PathManager: the configuration and system directories, under the running host's own temporary folder.
package com.intellij.openapi.application

import com.intellij.host.HostApplication
import java.nio.file.Path

object PathManager {
  /** The host's installation folder: the host stand-in's own folder. */
  @JvmStatic fun getHomePath(): String = (ApplicationManager.getApplication() as HostApplication).home.toString()

  @JvmStatic fun getConfigDir(): Path = (ApplicationManager.getApplication() as HostApplication).home.resolve("config")

  @JvmStatic fun getSystemDir(): Path = (ApplicationManager.getApplication() as HostApplication).home.resolve("system")
}
