/*
 * Tags work with a source and an id; ids come from traceId.incrementAndGet() unless one is given,
 * and EMPTY uses -1.
 */
package com.intellij.repository.search.ultimate.util

data class TraceInfo(val source: TraceSource, val id: Int = traceId.incrementAndGet()) {

  override fun toString(): String {
    return "[$id, source=${source.name}]"
  }

  enum class TraceSource {
    HTTP_CLIENT, NONE
  }

  companion object {
    val EMPTY = TraceInfo(TraceSource.NONE, -1);
  }
}
