package com.intellij.refactoring.modplan

/**
 * Kinds run from non-code text usages, through code that still works, to usages already broken.
 */
enum class ModPlanConflictKind {
  /** An online-analyzed collision with a non-code usage, like a comment or a string literal, which can be renamed manually. */
  NON_CODE_USAGE,

  /** The code should still work in most cases, but may become broken upon changing it (e.g. [NON_CODE_USAGE], but in code). */
  FIXABLE,

  /** A completely broken usage; typically impossible to obtain from resolve, typical for broken short refs to things like outer class members. */
  BROKEN
}
