// Stand-in for the IDE host's ChangeListDragBean: what is dragged in the Changes tree.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vfs.VirtualFile

class ChangeListDragBean(val changes: List<Change>, val unversionedFiles: List<VirtualFile>, val ignoredFiles: List<VirtualFile>)
