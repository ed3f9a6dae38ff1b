// Stand-in for the host's YAML plug-in: a visitor that walks a YAML file's elements, depth first.
package org.jetbrains.yaml.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor

open class YamlRecursivePsiElementVisitor : PsiElementVisitor() {
  override fun visitElement(element: PsiElement) {
    if (element is YAMLDocument) visitDocument(element)
    element.children.forEach { it.accept(this) }
  }

  open fun visitDocument(document: YAMLDocument) {}
}
