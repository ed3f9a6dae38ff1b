package com.intellij.platform.vcs.impl.shared.rpc

import com.intellij.diff.util.LineRange
import com.intellij.ide.ui.icons.IconId
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vcs.changes.HunkLines
import com.intellij.openapi.vcs.changes.StructuralHunkName
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserStructuralNode
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/** A changed part of a hunk: its text, the text it had when changed in place, and how it changed. */
@ApiStatus.Internal
@Serializable
data class StructuralHunkPartDto(val previousText: String?, val text: String, val fileStatus: FileStatus)

/** What a hunk row shows: the icon, the changed parts, whether only whitespace changed, a detail, and the hunk's lines. */
@ApiStatus.Internal
@Serializable
data class StructuralHunkDto(
  val icon: IconId?,
  val parts: List<StructuralHunkPartDto>,
  val isWhitespaceOnly: Boolean,
  val detail: StructuralHunkPartDto?,
  val lines: HunkLines,
) {
  /** The hunk's lines in the base revision and in the current text. */
  val diffLines: ChangesBrowserStructuralNode.DiffLines
    get() = ChangesBrowserStructuralNode.DiffLines(LineRange(lines.vcsLine1, lines.vcsLine2), LineRange(lines.line1, lines.line2))

  companion object {
    fun of(lines: HunkLines, name: StructuralHunkName): StructuralHunkDto =
      StructuralHunkDto(name.icon, name.parts, name.isWhitespaceOnly, name.detail, lines)
  }
}
