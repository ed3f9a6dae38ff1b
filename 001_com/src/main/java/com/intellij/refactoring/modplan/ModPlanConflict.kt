package com.intellij.refactoring.modplan

import com.intellij.psi.SmartPsiFileRange

/**
 * messages is copied with toList, so later changes to the caller's list don't alter this conflict.
 */
class ModPlanConflict(
  /** Code location at which conflict happens. */
  val location: SmartPsiFileRange?,
  messages: List<String>,
  val kind: ModPlanConflictKind
) {
  /**
   * An informative message describing the issue, probably relevant to [location].
   * Usual conflict contains just one message, but some complex scenarios may produce conciser error messages
   * that represent an aggregate of various failures that are not worth splitting.
   */
  val messages: List<String> = messages.toList()
  
  override fun equals(other: Any?): Boolean =
    this === other 
    || other is ModPlanConflict 
    && location == other.location 
    && messages == other.messages
    && kind == other.kind
  
  /**
   * A null location contributes 0, which matches equals comparing location, messages and kind.
   */
  override fun hashCode(): Int {
    var result = location?.hashCode() ?: 0
    result = 31 * result + messages.hashCode()
    result = 31 * result + kind.hashCode()
    return result
  }
}
