// Stand-in for the IDE host's PathManager: the configuration and system directories, under the running host's own temporary folder.
package com.intellij.openapi.application

import com.intellij.host.HostApplication
import java.nio.file.Path

object PathManager {
  /** Where the product runs from: `idea.home.path`, else the working directory. */
  @JvmStatic fun getHomePath(): String = System.getProperty("idea.home.path") ?: System.getProperty("user.dir")

  @JvmStatic fun getConfigDir(): Path = (ApplicationManager.getApplication() as HostApplication).home.resolve("config")

  @JvmStatic fun getTempDir(): Path = java.nio.file.Files.createDirectories((ApplicationManager.getApplication() as HostApplication).home.resolve("temp"))

  /** The host's installation: the running host stand-in has none of its own, so it is its temporary folder. */
  @JvmStatic fun getHomeDir(): Path = (ApplicationManager.getApplication() as HostApplication).home

  /** The folder of data that every product of the host shares. */
  @JvmStatic fun getCommonDataPath(): Path = (ApplicationManager.getApplication() as HostApplication).home.resolve("common-data")

  @JvmStatic fun getSystemDir(): Path = (ApplicationManager.getApplication() as HostApplication).home.resolve("system")
}
