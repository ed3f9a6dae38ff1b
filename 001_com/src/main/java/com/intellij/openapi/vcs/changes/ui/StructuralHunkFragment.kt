/*
 * One styled piece of a hunk row: text, and the attributes to append it with.
 */
package com.intellij.openapi.vcs.changes.ui

import com.intellij.ui.SimpleTextAttributes
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal data class StructuralHunkFragment(
  val text: String,
  val attributes: SimpleTextAttributes,
)
