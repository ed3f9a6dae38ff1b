// Stand-in for the host's YAML plug-in: completion from a schema: the keys of the class at the caret, or the values its type offers.
package org.jetbrains.yaml.meta.impl

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.util.ProcessingContext
import org.jetbrains.yaml.meta.model.CompletionContext
import org.jetbrains.yaml.meta.model.YamlAnyOfType
import org.jetbrains.yaml.meta.model.YamlMetaClass
import org.jetbrains.yaml.meta.model.YamlMetaType
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLScalar
import org.jetbrains.yaml.psi.YAMLSequence

abstract class YamlMetaTypeCompletionProviderBase : CompletionProvider<CompletionParameters>() {
  protected abstract fun getMetaTypeProvider(params: CompletionParameters): YamlMetaTypeProvider?

  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    val provider = getMetaTypeProvider(parameters) ?: return
    val parent = parameters.position.parent
    if (parent is YAMLKeyValue) {
      // A key typed over: the other keys of its mapping's class.
      val mapping = parent.parent as? YAMLMapping ?: return
      val owner = provider.getValueMetaType(mapping)?.metaType as? YamlMetaClass ?: return
      addKeys(owner, mapping.keyValues.filter { it != parent }.map { it.keyText }.toSet(), result)
    }
    else if (parent is YAMLScalar) {
      // A scalar where a mapping may go is the start of its first key; values come from the scalar's type.
      val type = provider.getValueMetaType(parent)?.field?.defaultType ?: return
      if (parent.parent !is YAMLSequence) classOf(type)?.let { addKeys(it, emptySet(), result) }
      type.getValueLookups(parent, CompletionContext(parameters)).forEach(result::addElement)
    }
  }

  private fun classOf(type: YamlMetaType): YamlMetaClass? =
    type as? YamlMetaClass ?: (type as? YamlAnyOfType)?.subTypes?.firstNotNullOfOrNull { it as? YamlMetaClass }

  private fun addKeys(owner: YamlMetaClass, present: Set<String>, result: CompletionResultSet) =
    owner.features.filter { !it.isAnyNameAllowed && it.name !in present }.forEach { result.addElement(LookupElementBuilder.create(it.name)) }
}
