// Stand-in for the IDE host's FileStatus: how a file (or a part of it) changed, with its color.
package com.intellij.openapi.vcs

import java.awt.Color

enum class FileStatus(val color: Color? = null) {
  NOT_CHANGED, ADDED(Color(0x62, 0x96, 0x55)), MODIFIED(Color(0x68, 0x97, 0xbb)), DELETED(Color(0x6c, 0x6c, 0x6c))
}
