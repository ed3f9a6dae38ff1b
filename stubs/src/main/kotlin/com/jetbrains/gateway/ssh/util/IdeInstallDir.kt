// Stand-in for the remote-development host's paths on a host: where backend IDEs are installed.
package com.jetbrains.gateway.ssh.util

import com.jetbrains.gateway.ssh.HighLevelHostAccessor

/** A path on the host [accessor] reaches. */
fun HighLevelHostAccessor.makeRemotePath(path: String): String = path

/** The folder of a host that backend IDEs are installed into. */
class IdeInstallDir private constructor(val path: String) {
  companion object {
    fun create(path: String, accessor: HighLevelHostAccessor): IdeInstallDir = IdeInstallDir(path)
  }
}
