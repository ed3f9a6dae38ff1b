// Stand-in for the IDE host's diff viewer of local changes by changelist; its changes can be partly left out of a commit.
package com.intellij.openapi.vcs.changes.actions.diff.lst

import com.intellij.diff.fragments.LineFragment
import com.intellij.diff.tools.simple.SimpleDiffChange

class SimpleLocalChangeListDiffViewer {
  class MySimpleDiffChange(fragment: LineFragment, val isPartiallyExcluded: Boolean) : SimpleDiffChange(fragment)
}
