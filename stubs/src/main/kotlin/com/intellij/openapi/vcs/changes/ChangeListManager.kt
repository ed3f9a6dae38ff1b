// Stand-in for the IDE host's local changes: the changes of files and the topic told when the Changes view must be rebuilt. The host tracks no changelists, so no file has a change here.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

class Change(val beforeRevision: ContentRevision?, val afterRevision: ContentRevision?) {
  /** The changed file as it is now; none when the change deletes it. */
  val virtualFile: VirtualFile? get() = afterRevision?.file?.virtualFile
}

class ChangeListManager private constructor() {
  fun getChange(file: VirtualFile): Change? = null

  companion object {
    private val instance = ChangeListManager()

    @JvmStatic fun getInstance(project: Project): ChangeListManager = instance
  }
}

object ChangesViewModifier {
  fun interface ChangesViewModifierListener {
    fun updated()
  }

  @JvmField val TOPIC: Topic<ChangesViewModifierListener> = Topic.create("changes view modifier", ChangesViewModifierListener::class.java)
}
