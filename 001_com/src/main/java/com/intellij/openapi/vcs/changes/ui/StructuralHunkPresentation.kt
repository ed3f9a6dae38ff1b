/*
 * Turns a structural hunk into a one-row label (icon, styled fragments, HTML tooltip) and a
 * plain-text form. Fragments and text share shownPartCount, so both cut the part list at the same
 * place and add a count of the parts left out. The tooltip uses its own limit of twenty parts. A
 * part with previous text shows as "old → new", with the old text struck through.
 */
package com.intellij.openapi.vcs.changes.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.setToolTipText
import com.intellij.ide.ui.icons.icon as iconOf
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vcs.VcsBundle.message
import com.intellij.platform.vcs.impl.shared.rpc.StructuralHunkDto
import com.intellij.platform.vcs.impl.shared.rpc.StructuralHunkPartDto
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import java.awt.Color
import javax.swing.Icon
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal object StructuralHunkPresentation {
  private const val MAX_ROW_LENGTH = 80
  private const val MAX_TOOLTIP_PARTS = 20
  private const val SEPARATOR = ", "

  /**
   * Appends after whatever the component already holds, in fragment order.
   */
  fun render(component: SimpleColoredComponent, hunk: StructuralHunkDto) {
    component.setIcon(icon(hunk))
    for (fragment in fragments(hunk)) {
      component.append(fragment.text, fragment.attributes)
    }
    component.setToolTipText(tooltip(hunk))
  }

  fun icon(hunk: StructuralHunkDto): Icon {
    // Hunks without an icon id get the plain text file icon.
    return hunk.icon?.let { iconOf(it) } ?: AllIcons.FileTypes.Text
  }

  fun fragments(hunk: StructuralHunkDto): List<StructuralHunkFragment> {
    val parts = hunk.parts
    // With no parts, only the blank-lines label is shown; the whitespace note and detail are not
    // added.
    if (parts.isEmpty()) {
      return listOf(grayed(message("changes.structural.blank.lines")))
    }

    val fragments = ArrayList<StructuralHunkFragment>()
    val shown = shownPartCount(parts)
    // A grayed separator goes before every part but the first. Previous text is drawn in deleted
    // style, followed by a grayed arrow.
    parts.take(shown).forEachIndexed { index, part ->
      if (index > 0) {
        fragments.add(grayed(SEPARATOR))
      }
      part.previousText?.let {
        fragments.add(StructuralHunkFragment(it, attributes(FileStatus.DELETED)))
        fragments.add(grayed(" → "))
      }
      fragments.add(StructuralHunkFragment(part.text, attributes(part.fileStatus)))
    }
    if (shown < parts.size) {
      // For example, 5 parts with 3 shown append the message with 2.
      fragments.add(grayed(" " + message("changes.structural.more.parts", parts.size - shown)))
    }
    if (hunk.isWhitespaceOnly) {
      fragments.add(grayed("  " + message("changes.structural.whitespace.only")))
    }
    hunk.detail?.let {
      // The detail keeps its status style but is drawn in the grayed color.
      fragments.add(StructuralHunkFragment(
        text = "  " + it.text,
        attributes = attributes(it.fileStatus, SimpleTextAttributes.GRAYED_ATTRIBUTES.fgColor),
      ))
    }
    return fragments
  }

  /**
   * Cuts parts the same way as fragments, but leaves out the whitespace note and detail.
   */
  fun text(hunk: StructuralHunkDto): String {
    val parts = hunk.parts
    if (parts.isEmpty()) {
      return message("changes.structural.blank.lines")
    }
    val shown = shownPartCount(parts)
    val text = joinedParts(parts.take(shown))
    return if (shown < parts.size) {
      text + " " + message("changes.structural.more.parts", parts.size - shown)
    }
    else {
      text
    }
  }

  fun tooltip(hunk: StructuralHunkDto): HtmlChunk? {
    val parts = hunk.parts
    // No parts means no tooltip.
    if (parts.isEmpty()) return null
    val builder = HtmlBuilder()
    // One part per line. For example, 25 parts show 20 lines, then a line with the count 5.
    parts.take(MAX_TOOLTIP_PARTS).forEachIndexed { index, part ->
      if (index > 0) builder.br()
      builder.append(partText(part))
    }
    if (parts.size > MAX_TOOLTIP_PARTS) {
      builder.br().append(message("changes.structural.more.parts", parts.size - MAX_TOOLTIP_PARTS))
    }
    hunk.detail?.let { builder.br().append(it.text) }
    return builder.wrapWithHtmlBody()
  }

  /**
   * Adds each part's text length plus a separator length from the second part on. It returns the
   * index of the first part that pushes the total past 80. The first part always counts as shown.
   * For example, lengths 50 and 30 give 50, then 82, so it returns 1.
   */
  private fun shownPartCount(parts: List<StructuralHunkPartDto>): Int {
    var length = 0
    parts.forEachIndexed { index, part ->
      length += partText(part).length + if (index > 0) SEPARATOR.length else 0
      if (index > 0 && length > MAX_ROW_LENGTH) return index
    }
    return parts.size
  }

  private fun joinedParts(parts: List<StructuralHunkPartDto>): String = parts.joinToString(SEPARATOR, transform = ::partText)

  internal fun partText(part: StructuralHunkPartDto): String = part.previousText?.let { "$it → ${part.text}" } ?: part.text

  private fun grayed(text: String) = StructuralHunkFragment(text, SimpleTextAttributes.GRAYED_ATTRIBUTES)

  /**
   * Deleted status adds strikeout. The color defaults to the status color.
   */
  private fun attributes(status: FileStatus, color: Color? = status.color): SimpleTextAttributes =
    SimpleTextAttributes(if (status == FileStatus.DELETED) SimpleTextAttributes.STYLE_STRIKEOUT else SimpleTextAttributes.STYLE_PLAIN, color)
}
