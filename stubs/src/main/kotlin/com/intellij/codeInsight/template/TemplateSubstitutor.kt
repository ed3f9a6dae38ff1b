// Stand-in for the IDE host's TemplateSubstitutor: it may change a live template before it is inserted.
package com.intellij.codeInsight.template

import com.intellij.codeInsight.template.impl.TemplateImpl
import com.intellij.codeInsight.template.impl.TemplateSubstitutionContext

interface TemplateSubstitutor {
  fun substituteTemplate(substitutionContext: TemplateSubstitutionContext, template: TemplateImpl): TemplateImpl?
}
