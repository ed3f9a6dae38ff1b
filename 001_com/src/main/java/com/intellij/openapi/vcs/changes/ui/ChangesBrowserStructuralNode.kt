package com.intellij.openapi.vcs.changes.ui

import com.intellij.diff.util.LineRange

/**
 * A node of the Changes view that stands for a structural part of a changed file.
 */
abstract class ChangesBrowserStructuralNode<T> {
  /**
   * The lines the part spans in the base revision and in the current text.
   */
  data class DiffLines(val base: LineRange, val current: LineRange)
}
