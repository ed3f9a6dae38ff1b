// Stand-in for the IDE host's ModificationTracker: a count that grows whenever what it tracks changes.
package com.intellij.openapi.util

fun interface ModificationTracker {
  fun getModificationCount(): Long
}
