/*
 * Serializable payload pairing a localizable title with files referenced by VirtualFileId values
 * rather than file objects.
 */
package com.intellij.platform.vcs.impl.shared

import com.intellij.ide.vfs.VirtualFileId
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

@ApiStatus.Internal
@Serializable
data class ShowCommitCheckTodosRequest(
  val title: @Nls String,
  val fileIds: List<VirtualFileId>,
)
