// Stand-in for the IDE host's inspections: the problems an inspection finds in a file, with their quick fixes.
package com.intellij.codeInspection

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile

enum class ProblemHighlightType { GENERIC_ERROR_OR_WARNING, GENERIC_ERROR, WARNING }

class ProblemDescriptor(val psiElement: PsiElement, val descriptionTemplate: String, val highlightType: ProblemHighlightType,
                        val fixes: List<LocalQuickFix>)

class ProblemsHolder(val file: PsiFile) {
  val results: MutableList<ProblemDescriptor> = ArrayList()

  fun registerProblem(element: PsiElement, descriptionTemplate: String, highlightType: ProblemHighlightType, vararg fixes: LocalQuickFix) {
    results += ProblemDescriptor(element, descriptionTemplate, highlightType, fixes.asList())
  }

  fun registerProblem(element: PsiElement, descriptionTemplate: String, vararg fixes: LocalQuickFix) =
    registerProblem(element, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, *fixes)

  fun registerProblem(problem: ProblemDescriptor) {
    results += problem
  }
}

/** An inspection of a file: its visitor reports to the holder. */
abstract class LocalInspectionTool {
  abstract fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor
}
