package com.intellij.refactoring.modplan

import com.intellij.util.concurrency.annotations.RequiresReadLock

/**
 * A step run under the read lock that produces a result for a [ModPlanRequest].
 */
interface ModPlanFinalStep<T> {
  /**
   * Callers must already hold the read lock.
   */
  @RequiresReadLock
  fun run(request: ModPlanRequest): T
}
