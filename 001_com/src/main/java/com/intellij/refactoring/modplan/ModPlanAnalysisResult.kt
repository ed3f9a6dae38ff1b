package com.intellij.refactoring.modplan

/** The outcome of analysing a chain: either the edits found or the reason for refusing. */
sealed interface ModPlanAnalysisResult {

  /**
   * The edits found for the chain, together with the [conflicts] found while building them.
   */
  @JvmRecord
  data class Found(val edits: List<ModPlanEdit>, val conflicts: ModPlanConflicts) : ModPlanAnalysisResult

  /**
   * No plan of edits was built; [reason] tells why.
   */
  @JvmRecord
  data class Refused(val reason: RefusedReason) : ModPlanAnalysisResult {

    /**
     * Creating Refused with EDIT_FAILED always throws IllegalArgumentException, so only
     * NOT_APPLICABLE or NOT_SUPPORTED can be held here.
     */
    init {
      require(reason != RefusedReason.EDIT_FAILED) { "Only the engine refuses with $reason" }
    }
  }

  enum class RefusedReason { NOT_APPLICABLE, NOT_SUPPORTED, EDIT_FAILED }
}
