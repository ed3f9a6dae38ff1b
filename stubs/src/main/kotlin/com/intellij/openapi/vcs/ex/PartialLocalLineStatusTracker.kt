// Stand-in for the IDE host's line status trackers: the changed ranges of an open document against its base revision, by changelist.
package com.intellij.openapi.vcs.ex

open class Range(val line1: Int, val line2: Int, val vcsLine1: Int, val vcsLine2: Int)

/** Whether some of a range's lines are left out of the commit, and whether some are in it. */
class ExclusionState(val hasExcluded: Boolean, val hasIncluded: Boolean)

class LocalRange(line1: Int, line2: Int, vcsLine1: Int, vcsLine2: Int, val changelistId: String,
                 val exclusionState: ExclusionState = ExclusionState(false, true)) : Range(line1, line2, vcsLine1, vcsLine2)

interface PartialLocalLineStatusTracker : LineStatusTrackerI<LocalRange> {
  fun setExcludedFromCommit(range: Range, isExcluded: Boolean)

  /** Runs [task] while the ranges and both documents do not change. */
  fun <T> readLock(task: () -> T): T
}
