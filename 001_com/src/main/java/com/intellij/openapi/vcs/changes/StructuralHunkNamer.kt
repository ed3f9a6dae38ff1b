package com.intellij.openapi.vcs.changes

import com.intellij.ide.ui.icons.IconId
import com.intellij.openapi.vcs.FileStatus
import com.intellij.platform.vcs.impl.shared.rpc.StructuralHunkPartDto
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.ApiStatus

/** What a hunk is called: the parts it changes, each with how it changed. */
@ApiStatus.Internal
class StructuralHunkName(
  val icon: IconId?,
  val parts: List<StructuralHunkPartDto>,
  val isWhitespaceOnly: Boolean,
  val detail: StructuralHunkPartDto?,
)

/** One side of a file's change, as the namer reads it. */
@ApiStatus.Internal
class StructuralSnapshot(val file: PsiFile, val lines: List<String>)

/**
 * Names the hunks of a file's change by the parts they change. With no language-specific structure of the file, a part is a changed
 * line: a line changed in place is named `old → new`, an added or removed one by its text; blank lines name nothing.
 */
@ApiStatus.Internal
object StructuralHunkNamer {
  fun createSnapshot(psiFile: PsiFile, text: String): StructuralSnapshot? =
    if (psiFile.isValid) StructuralSnapshot(psiFile, if (text.isEmpty()) emptyList() else text.split('\n')) else null

  fun name(before: StructuralSnapshot, after: StructuralSnapshot, hunks: List<HunkLines>): List<StructuralHunkName> = hunks.map { lines ->
    val old = before.lines.subList(lines.vcsLine1, lines.vcsLine2)
    val new = after.lines.subList(lines.line1, lines.line2)
    val oldTexts = old.map(String::trim).filter(String::isNotEmpty)
    val newTexts = new.map(String::trim).filter(String::isNotEmpty)
    val parts = (0 until maxOf(oldTexts.size, newTexts.size)).map { i ->
      val previous = oldTexts.getOrNull(i)
      val current = newTexts.getOrNull(i)
      when {
        previous != null && current != null -> StructuralHunkPartDto(previous.takeIf { it != current }, current, FileStatus.MODIFIED)
        current != null -> StructuralHunkPartDto(null, current, FileStatus.ADDED)
        else -> StructuralHunkPartDto(null, previous!!, FileStatus.DELETED)
      }
    }
    val whitespaceOnly = old != new && old.joinToString("").filterNot(Char::isWhitespace) == new.joinToString("").filterNot(Char::isWhitespace)
    StructuralHunkName(null, parts, whitespaceOnly, null)
  }
}
