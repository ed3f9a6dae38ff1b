/*
 * Flags Compose string values written as plain YAML scalars and offers a fix that wraps them in
 * double quotes. Validation attaches the quick fix to the offending scalar. Applying the fix
 * parses a throwaway YAML document containing the quoted text, takes the first quoted scalar from
 * it, and puts that element in place of the original.
 */
package com.intellij.docker.composeFile.model

import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.docker.composeFile.i18n.DockerComposeBundle
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.yaml.YAMLElementGenerator
import org.jetbrains.yaml.meta.model.YamlStringType
import org.jetbrains.yaml.psi.YAMLQuotedText
import org.jetbrains.yaml.psi.YAMLScalar
import org.jetbrains.yaml.psi.impl.YAMLQuotedTextImpl

class ComposeStrictStringType : YamlStringType() {
  override fun validateScalarValue(scalarValue: YAMLScalar, holder: ProblemsHolder) {
    // Any quoted form, single or double, passes; only plain scalars reach this branch, including
    // ones that look like numbers or booleans.
    if (scalarValue !is YAMLQuotedText) {
      holder.registerProblem(
        scalarValue,
        DockerComposeBundle.message("ComposeStrictStringType.validation.error"),
        ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
        QuickFix(scalarValue)
      )
    }
  }

  private class QuickFix(element: PsiElement) : LocalQuickFixOnPsiElement(element) {
    override fun getFamilyName(): String {
      return DockerComposeBundle.message("ComposeStrictStringType.quick.fix")
    }

    override fun getText(): String {
      // The fix shows the same text as its family name.
      return familyName
    }

    override fun invoke(project: Project, psiFile: PsiFile, startElement: PsiElement, endElement: PsiElement) {
      val generator = YAMLElementGenerator.getInstance(project)
      // The scalar's text is wrapped as it stands, so `abc` becomes the dummy document `"abc"`.
      val dummyFile = generator.createDummyYamlWithText("\"${startElement.text}\"")
      val quotedTextElement = PsiTreeUtil.collectElementsOfType(dummyFile, YAMLQuotedTextImpl::class.java)
        .firstOrNull() ?: return

      startElement.replace(quotedTextElement)
    }
  }
}
