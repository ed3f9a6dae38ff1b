// Stand-in for the IDE host's ContentRevision: the content of a file in a revision.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.history.VcsRevisionNumber

interface ContentRevision {
  /** The text, or null when it cannot be had. */
  val content: String?

  val file: FilePath

  val revisionNumber: VcsRevisionNumber
}
