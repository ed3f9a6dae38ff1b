// Stand-in for the IDE host's environment API (eel): an environment, its file system and its processes.
package com.intellij.platform.eel

import com.intellij.platform.eel.fs.EelFileSystemApi

interface EelApi {
  val descriptor: EelDescriptor

  val platform: EelPlatform

  val userInfo: EelUserInfo

  val fs: EelFileSystemApi

  val tunnels: EelTunnelsApi

  val exec: EelExecApi

  interface Pid {
    val value: Long
  }
}
