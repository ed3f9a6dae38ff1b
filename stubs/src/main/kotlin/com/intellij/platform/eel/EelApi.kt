// Stand-in for the IDE host's environment API (eel): here only the local machine and its file paths.
package com.intellij.platform.eel

interface EelApi {
  val fs: EelFileSystemApi

  val exec: EelExecApi
}

interface EelFileSystemApi

class EelPath(val path: String) {
  val parent: EelPath? get() = java.nio.file.Path.of(path).parent?.let { EelPath(it.toString()) }

  override fun toString(): String = path
}
