// Stand-in for the IDE host's environment API (eel): an environment, its file system and its processes.
package com.intellij.platform.eel

import com.intellij.platform.eel.fs.EelFileSystemApi

interface EelApi {
  val fs: EelFileSystemApi

  val exec: EelExecApi

  interface Pid {
    val value: Long
  }
}
