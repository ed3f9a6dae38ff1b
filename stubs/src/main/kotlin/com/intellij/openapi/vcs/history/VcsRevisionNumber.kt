// Stand-in for the IDE host's VcsRevisionNumber: a revision of a version control system.
package com.intellij.openapi.vcs.history

interface VcsRevisionNumber {
  fun asString(): String

  companion object {
    /** No revision: the content itself is the base. */
    @JvmField val NULL: VcsRevisionNumber = object : VcsRevisionNumber {
      override fun asString(): String = ""
    }
  }
}
