// Stand-in for the IDE host's RestartPrefixConditionDescriptor: a serializable form of a completion restart pattern.
package com.intellij.codeInsight.completion.serialization

import com.intellij.patterns.ElementPattern

interface RestartPrefixConditionDescriptor {
  fun recreatePattern(): ElementPattern<String>
}
