// Part of the host stand-in: basic completion at an offset of a file, through the contributors registered for its language.
package com.intellij.host

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionInitializationContext
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrefixMatcher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import org.jetbrains.yaml.psi.impl.YAMLFileImpl

object HostCompletion {
  /** The variants offered at [offset] of [file] whose lookup strings start with the text typed before the caret. */
  fun complete(file: PsiFile, offset: Int): List<LookupElement> {
    val application = ApplicationManager.getApplication() as HostApplication
    val contributors = application.extensions("com.intellij.completion.contributor")
      .filter { application.extensionAttributes(it)["language"] == file.language.id }.map { it as CompletionContributor }
    val context = CompletionInitializationContext()
    contributors.forEach { it.beforeCompletion(context) }
    val text = file.text.substring(0, offset) + context.dummyIdentifier + file.text.substring(offset)
    val copy = PsiFileFactory.getInstance(file.project).createFileFromText(file.language, text) ?: return emptyList()
    (copy as? YAMLFileImpl)?.setOriginalFile(file)
    val position = leafAt(copy, offset) ?: return emptyList()
    val variants = ArrayList<LookupElement>()
    // A quote that opens the string at the caret is not part of what was typed.
    val result = object : CompletionResultSet(PrefixMatcher(text.substring(position.textRange.startOffset, offset).removePrefix("\""))) {
      override fun addElement(element: LookupElement) {
        if (element.lookupString.startsWith(prefixMatcher.prefix, ignoreCase = true)) addMatched(element)
      }

      override fun addMatched(element: LookupElement) {
        variants += element
      }
    }
    for (contributor in contributors) {
      if (result.isStopped) break
      contributor.fillCompletionVariants(CompletionParameters(position, file, offset), result)
    }
    return variants
  }

  private fun leafAt(element: PsiElement, offset: Int): PsiElement? {
    val child = generateSequence(element.firstChild) { it.nextSibling }.firstOrNull { offset in it.textRange.startOffset until it.textRange.endOffset }
    return if (child == null || child.firstChild == null) child else leafAt(child, offset)
  }
}
