package com.intellij.docker.agent.impl

import java.time.ZonedDateTime

// Access-ordered map that keeps only the 10 most recently used entries
internal class ContainerTimestampLruMap : LinkedHashMap<String, ZonedDateTime>(10, 0.75f, true) {
  /**
   * Checked after every put; since accessOrder is true, reads also refresh an entry's place.
   */
  override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ZonedDateTime>): Boolean = size > 10
}
