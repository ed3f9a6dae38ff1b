package com.intellij.station.comms.common.utils

import java.nio.file.Path

object StationConstants {
  /** The folder of the station sockets: the `station.base.directory` setting, by default the temporary folder. */
  val ideBaseDirectory: String
    get() = System.getProperty("station.base.directory") ?: System.getProperty("java.io.tmpdir")

  /** The launcher app's station server socket: the `station.launcher.socket` setting, by default in [ideBaseDirectory]. */
  val launcherSocketPath: Path
    get() = Path.of(System.getProperty("station.launcher.socket") ?: Path.of(ideBaseDirectory, "jb.station.sock").toString())
}
