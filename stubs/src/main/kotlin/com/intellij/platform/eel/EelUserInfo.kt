// Stand-in for the IDE host's environment API (eel): the user an environment's calls run as.
package com.intellij.platform.eel

import com.intellij.platform.eel.path.EelPath

interface EelUserInfo {
  val home: EelPath
}

interface EelUserPosixInfo : EelUserInfo {
  val uid: Int
  val gid: Int
}

interface EelUserWindowsInfo : EelUserInfo
