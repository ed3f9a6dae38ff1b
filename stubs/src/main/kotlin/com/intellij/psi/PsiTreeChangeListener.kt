// Stand-in for the IDE host's PSI tree change listeners: told when the PSI of a file changes.
package com.intellij.psi

interface PsiTreeChangeListener {
  fun childAdded(event: PsiTreeChangeEvent)

  fun childRemoved(event: PsiTreeChangeEvent)

  fun childReplaced(event: PsiTreeChangeEvent)

  fun childrenChanged(event: PsiTreeChangeEvent)
}

abstract class PsiTreeChangeAdapter : PsiTreeChangeListener {
  override fun childAdded(event: PsiTreeChangeEvent) {}

  override fun childRemoved(event: PsiTreeChangeEvent) {}

  override fun childReplaced(event: PsiTreeChangeEvent) {}

  override fun childrenChanged(event: PsiTreeChangeEvent) {}
}

/** The host stand-in tells only which file changed. */
class PsiTreeChangeEvent(val file: PsiFile?)
