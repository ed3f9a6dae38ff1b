// Stand-in for the IDE host's ReferenceProvidersRegistry: the references that the registered contributors' providers give an element.
package com.intellij.psi.impl.source.resolve.reference

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.util.ProcessingContext

object ReferenceProvidersRegistry {
  /**
   * Contributors are read once, on first use, into a single registrar; the IDE keeps one per
   * language.
   */
  private val registrar by lazy {
    PsiReferenceRegistrar().also { registrar ->
      (ApplicationManager.getApplication() as HostApplication).extensions("com.intellij.psi.referenceContributor")
        .forEach { (it as PsiReferenceContributor).registerReferenceProviders(registrar) }
    }
  }

  @JvmStatic fun getReferencesFromProviders(element: PsiElement): Array<PsiReference> =
    registrar.providers.filter { it.first.accepts(element) }
      .flatMap { it.second.getReferencesByElement(element, ProcessingContext()).asList() }.toTypedArray()
}
