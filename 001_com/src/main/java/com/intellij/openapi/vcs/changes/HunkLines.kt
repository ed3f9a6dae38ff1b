package com.intellij.openapi.vcs.changes

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/** The lines of a hunk: [vcsLine1, vcsLine2) of the base revision became [line1, line2) of the current text. */
@ApiStatus.Internal
@Serializable
data class HunkLines(val vcsLine1: Int, val vcsLine2: Int, val line1: Int, val line2: Int)
