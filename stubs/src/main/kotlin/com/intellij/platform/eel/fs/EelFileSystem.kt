// Stand-in for the IDE host's environment API (eel): a path in an environment's file system.
package com.intellij.platform.eel.fs

import com.intellij.platform.eel.path.EelPath

fun EelFileSystemApi.getPath(path: String): EelPath = EelPath(path)
