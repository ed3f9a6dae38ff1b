package com.intellij.refactoring.modplan

import com.intellij.openapi.vfs.VirtualFile

/**
 * Outcome of executing a plan.
 */
sealed interface ModPlanExecutionResult {
    /** The plan was written. */
    data object Applied : ModPlanExecutionResult

    /** The plan is out of date; [files] are the files found stale. */
    data class Stale(val files: List<VirtualFile>) : ModPlanExecutionResult

    /** The plan writes read-only files; [files] are those files. */
    data class ReadOnly(val files: List<VirtualFile>) : ModPlanExecutionResult

    /** Execution failed with [message]. */
    data class Failed(val message: String) : ModPlanExecutionResult
}
