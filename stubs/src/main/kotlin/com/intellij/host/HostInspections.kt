// Part of the host stand-in: the problems that the inspections registered for a file's language find in it, visiting every element.
package com.intellij.host

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object HostInspections {
  fun inspect(file: PsiFile): List<ProblemDescriptor> {
    val application = ApplicationManager.getApplication() as HostApplication
    val holder = ProblemsHolder(file)
    application.extensions("com.intellij.localInspection")
      .filter { application.extensionAttributes(it)["language"] == file.language.id }
      .forEach { inspection ->
        val visitor = (inspection as LocalInspectionTool).buildVisitor(holder, true)
        fun visit(element: PsiElement) {
          element.accept(visitor)
          element.children.forEach(::visit)
        }
        visit(file)
      }
    return holder.results
  }
}
