// Stand-in for the IDE host's RefactoringEventListener and RefactoringEventData: events of a refactoring's run, undo and redo.
package com.intellij.refactoring.listeners

import com.intellij.psi.PsiElement
import com.intellij.util.messages.Topic

class RefactoringEventData {
  private val elements: MutableList<PsiElement> = ArrayList()

  fun addElements(elements: Collection<PsiElement>) {
    this.elements += elements
  }
}

interface RefactoringEventListener {
  fun refactoringStarted(refactoringId: String, beforeData: RefactoringEventData?)
  fun refactoringDone(refactoringId: String, afterData: RefactoringEventData?)
  fun undoRefactoring(refactoringId: String)
  fun redoRefactoring(refactoringId: String)

  companion object {
    @JvmField val REFACTORING_EVENT_TOPIC: Topic<RefactoringEventListener> = Topic(RefactoringEventListener::class.java)
  }
}
