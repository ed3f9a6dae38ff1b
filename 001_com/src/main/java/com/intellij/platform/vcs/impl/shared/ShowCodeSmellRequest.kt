/*
 * Serializable payload that pairs a list of code smell entries with a localizable tab title.
 */
package com.intellij.platform.vcs.impl.shared

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

@ApiStatus.Internal
@Serializable
data class ShowCodeSmellRequest(
  val smells: List<CodeSmellDto>,
  val tabTitle: @Nls String,
)
