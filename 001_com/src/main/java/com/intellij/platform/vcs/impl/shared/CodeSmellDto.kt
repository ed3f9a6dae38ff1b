package com.intellij.platform.vcs.impl.shared

import com.intellij.ide.vfs.VirtualFileId
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * A problem a commit check found: its text, the file and the line (0-based) it is on.
 */
@ApiStatus.Internal
@Serializable
data class CodeSmellDto(
  val description: @Nls String,
  val fileId: VirtualFileId,
  val line: Int,
)
