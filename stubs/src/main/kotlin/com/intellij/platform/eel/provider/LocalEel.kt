// Stand-in for the IDE host's environment API (eel): the local machine, whose paths are plain java.nio paths.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelFileSystemApi
import com.intellij.platform.eel.EelPath
import java.nio.file.Path

val localEel: EelApi = object : EelApi {
  override val fs: EelFileSystemApi = object : EelFileSystemApi {}
}

fun EelPath.asNioPath(): Path = Path.of(path)
