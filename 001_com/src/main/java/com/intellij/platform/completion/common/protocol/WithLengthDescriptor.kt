/*
 * Serializable restart-prefix condition that keeps only a length and rebuilds from it a string
 * pattern matching that length.
 */
package com.intellij.platform.completion.common.protocol

import com.intellij.codeInsight.completion.serialization.RestartPrefixConditionDescriptor
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.StandardPatterns
import kotlinx.serialization.Serializable

@Serializable
data class WithLengthDescriptor(val length: Int) : RestartPrefixConditionDescriptor {
  /**
   * Builds a new pattern on each call, so only the length needs to survive serialization; with
   * length 3, "abc" matches but "ab" does not.
   */
  override fun recreatePattern(): ElementPattern<String> {
      return StandardPatterns.string().withLength(length)
  }
}
