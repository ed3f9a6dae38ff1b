// Stand-in for the IDE host's frontend dialogs of the Changes view's ignored and unversioned files: the host stand-in has no such dialog; it writes the request to stderr and keeps it in a list.
package com.intellij.platform.vcs.impl.frontend.changes

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

class FrontendSpecificFilesDialogService {
  /** The dialogs asked for, by title. */
  val shownDialogs: MutableList<String> = CopyOnWriteArrayList()

  fun showIgnoredFilesDialog() = show("Ignored Files")

  fun showUnversionedFilesDialog() = show("Unversioned Files")

  private fun show(title: String) {
    System.err.println("[dialog] $title")
    shownDialogs += title
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): FrontendSpecificFilesDialogService = project.service()
  }
}
