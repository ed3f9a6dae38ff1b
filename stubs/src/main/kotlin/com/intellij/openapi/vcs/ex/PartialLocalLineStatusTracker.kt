// Stand-in for the IDE host's line status trackers: the changed ranges of an open document against its base revision, by changelist.
package com.intellij.openapi.vcs.ex

import com.intellij.openapi.editor.Document

open class Range(val line1: Int, val line2: Int, val vcsLine1: Int, val vcsLine2: Int)

class LocalRange(line1: Int, line2: Int, vcsLine1: Int, vcsLine2: Int, val changelistId: String) : Range(line1, line2, vcsLine1, vcsLine2)

interface PartialLocalLineStatusTracker {
  val isValid: Boolean
  val document: Document
  val vcsDocument: Document

  fun getRanges(): List<LocalRange>?

  /** Runs [task] while the ranges and both documents do not change. */
  fun <T> readLock(task: () -> T): T
}
