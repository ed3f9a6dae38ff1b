// Stand-in for the IDE host's environment API (eel): here only the local machine and its file paths.
package com.intellij.platform.eel

interface EelApi {
  val fs: EelFileSystemApi
}

interface EelFileSystemApi

class EelPath(val path: String)
