// Stand-in for the host's YAML plug-in: the schema check of a file: keys its classes do not know, values their types do not take.
package org.jetbrains.yaml.meta.impl

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import org.jetbrains.yaml.meta.model.YamlMetaClass
import org.jetbrains.yaml.meta.model.YamlMetaType
import org.jetbrains.yaml.psi.YAMLDocument
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLSequence
import org.jetbrains.yaml.psi.YAMLValue

abstract class YamlMetaTypeInspectionBase : LocalInspectionTool() {
  /** Null where the file has no schema. */
  protected abstract fun getMetaTypeProvider(holder: ProblemsHolder): YamlMetaTypeProvider?

  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
    val provider = getMetaTypeProvider(holder) ?: return object : PsiElementVisitor() {}
    return object : PsiElementVisitor() {
      override fun visitElement(element: PsiElement) {
        if (element is YAMLDocument) {
          val value = element.topLevelValue ?: return
          provider.getValueMetaType(value)?.let { validate(it.field.defaultType, value) }
        }
        if (element !is YAMLKeyValue) return
        (element.parent as? YAMLMapping)?.let { provider.getValueMetaType(it) }?.metaType as? YamlMetaClass ?: return
        val meta = provider.getKeyValueMetaType(element)
        if (meta == null) holder.registerProblem(element.key ?: element, "Key '${element.keyText}' is not expected here")
        else element.value?.let { validate(meta.field.defaultType, it) }
      }

      /** A sequence holds values of its field's type. */
      private fun validate(type: YamlMetaType, value: YAMLValue) {
        if (value is YAMLSequence) value.items.forEach { validate(type, it) } else type.validateValue(value, holder)
      }
    }
  }
}
