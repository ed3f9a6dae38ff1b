package com.intellij.refactoring.modplan

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile

/**
 * Listener for work that has to run after the edits have been applied to a copied file.
 */
interface ModPlanRefactoringListener {

  /**
   * Called after the edits have been applied to [copy].
   */
  fun onRefactoringDone(copy: PsiFile)

  companion object {

    private val EP_NAME = ExtensionPointName<ModPlanRefactoringListener>("com.intellij.refactoring.modPlanListener")

    // Runs every registered listener in turn; a failure in one listener does not stop the rest.
    fun runAfterEdits(copy: PsiFile): Unit = EP_NAME.forEachExtensionSafe { it.onRefactoringDone(copy) }
  }
}
