// Stand-in for the IDE host's Changes view nodes of a change, a file and a path.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vfs.VirtualFile

open class ChangesBrowserChangeNode(change: Change) : ChangesBrowserNode<Change>(change)

open class ChangesBrowserFileNode(file: VirtualFile) : ChangesBrowserNode<VirtualFile>(file)

open class ChangesBrowserFilePathNode(path: FilePath) : ChangesBrowserNode<FilePath>(path)
