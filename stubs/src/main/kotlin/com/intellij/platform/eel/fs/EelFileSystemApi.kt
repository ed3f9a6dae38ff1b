// Stand-in for the IDE host's environment API (eel): an environment's file system and the values its calls take.
package com.intellij.platform.eel.fs

import com.intellij.platform.eel.path.EelPath

interface EelFileSystemApi {
  class TimeSinceEpoch(val seconds: ULong, val nanoseconds: UInt)
}

interface EelFileSystemPosixApi : EelFileSystemApi {
  sealed interface SymbolicLinkTarget {
    class Absolute(val path: EelPath) : SymbolicLinkTarget
    class Relative(val reference: List<String>) : SymbolicLinkTarget
  }

  interface CreateSymbolicLinkError
}
