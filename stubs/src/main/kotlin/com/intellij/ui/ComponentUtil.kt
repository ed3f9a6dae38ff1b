// Stand-in for the IDE host's ComponentUtil: a component's nearest parent of a type.
package com.intellij.ui

import java.awt.Component

object ComponentUtil {
  @JvmStatic fun <T> getParentOfType(type: Class<out T>, component: Component?): T? =
    generateSequence(component) { it.parent }.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }
}
