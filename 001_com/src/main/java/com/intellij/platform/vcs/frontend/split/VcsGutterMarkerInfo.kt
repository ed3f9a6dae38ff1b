package com.intellij.platform.vcs.frontend.split

import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.util.Key
import com.intellij.openapi.vcs.ex.Range

/**
 * The backend's VCS marker that a highlighter stands for: its [id] and [type], 1 for changed lines, 2 for added lines
 * (no base lines) and 3 for deleted lines (no current lines).
 */
class VcsGutterMarkerInfo(val id: Long, val type: Int) {
  companion object {
    val KEY: Key<VcsGutterMarkerInfo> = Key.create("vcs.gutter.marker.info")

    fun getVcsMarkerInfo(highlighter: RangeHighlighter): VcsGutterMarkerInfo? = highlighter.getUserData(KEY)
  }
}

/**
 * Lines [line1, line2) of a marker, standing for base lines [vcsLine1, vcsLine2); [id] -1 for merged markers.
 */
class VcsLineRange(val id: Long, line1: Int, line2: Int, vcsLine1: Int, vcsLine2: Int) : Range(line1, line2, vcsLine1, vcsLine2) {
  val hasVcsLines: Boolean get() = vcsLine1 != vcsLine2
}
