// Stand-in for the host's YAML plug-in: the meta-model of a YAML schema (types, classes of fields, fields).
package org.jetbrains.yaml.meta.model

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiReference
import org.jetbrains.yaml.psi.YAMLDocument
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLQuotedText
import org.jetbrains.yaml.psi.YAMLScalar
import org.jetbrains.yaml.psi.YAMLValue
import java.util.regex.Pattern

/** The schema's root field for a document. */
interface ModelAccess {
  fun getRoot(document: YAMLDocument): Field?
}

/** Where a value is completed. */
class CompletionContext(val parameters: CompletionParameters)

abstract class YamlMetaType protected constructor(val typeName: String) {
  /** Reports what this type does not accept in [value] itself; the keys and values below it are checked on their own. */
  open fun validateValue(value: YAMLValue, holder: ProblemsHolder) {}

  open fun getValueLookups(insertedScalar: YAMLScalar, completionContext: CompletionContext?): List<LookupElement> = emptyList()

  /** The type that [value]'s kind of value takes: this one, or one of an any-of type's. */
  open fun forValue(value: YAMLValue?): YamlMetaType = this
}

/** A field of a class: a key by its name, or any key that matches its name pattern. */
open class Field(val name: String, val defaultType: YamlMetaType) {
  private var namePattern: Pattern? = null

  fun withNamePattern(pattern: Pattern): Field = apply { namePattern = pattern }

  val isAnyNameAllowed: Boolean get() = namePattern != null

  fun acceptsName(key: String): Boolean = namePattern?.matcher(key)?.matches() ?: (key == name)

  /** The reference a key of this field makes; none by default. */
  open fun getReferenceFromKey(keyValue: YAMLKeyValue): PsiReference? = null
}

/** A mapping of known keys. */
open class YamlMetaClass(typeName: String) : YamlMetaType(typeName) {
  val features: MutableList<Field> = ArrayList()

  fun addFeature(field: Field) {
    features += field
  }

  /** The field of that exact name, else the first whose pattern matches it. */
  open fun findFeatureByName(name: String): Field? =
    features.firstOrNull { !it.isAnyNameAllowed && it.name == name } ?: features.firstOrNull { it.isAnyNameAllowed && it.acceptsName(name) }

  override fun validateValue(value: YAMLValue, holder: ProblemsHolder) {
    if (value !is YAMLMapping) holder.registerProblem(value, "Object is expected here")
  }
}

/** A mapping of any keys to scalar values; with [allowEmptyValue] a key may have no value. */
open class YamlDictionaryClass(typeName: String, private val allowEmptyValue: Boolean) : YamlMetaClass(typeName) {
  init {
    addFeature(Field("<key>", YamlStringType.getInstance()).withNamePattern(Pattern.compile(".+")))
  }

  override fun validateValue(value: YAMLValue, holder: ProblemsHolder) {
    super.validateValue(value, holder)
    if (!allowEmptyValue) (value as? YAMLMapping)?.keyValues?.filter { it.value == null }?.forEach { holder.registerProblem(it, "A value is expected") }
  }
}

/** Anything: any keys, any values. */
open class YamlUnstructuredClass private constructor() : YamlMetaClass("yaml:unstructured") {
  init {
    addFeature(Field("<any>", this).withNamePattern(Pattern.compile(".*")))
  }

  override fun validateValue(value: YAMLValue, holder: ProblemsHolder) {}

  companion object {
    private val INSTANCE = YamlUnstructuredClass()
    @JvmStatic fun getInstance(): YamlUnstructuredClass = INSTANCE
  }
}

/** One of several types: a value is valid when one of them takes it. */
class YamlAnyOfType private constructor(typeName: String, val subTypes: List<YamlMetaType>) : YamlMetaType(typeName) {
  override fun forValue(value: YAMLValue?): YamlMetaType =
    subTypes.firstOrNull { if (value is YAMLMapping) it is YamlMetaClass else value is YAMLScalar && it is YamlScalarType } ?: this

  override fun validateValue(value: YAMLValue, holder: ProblemsHolder) {
    val tries = subTypes.map { type -> ProblemsHolder(holder.file).also { type.validateValue(value, it) } }
    if (tries.none { it.results.isEmpty() }) tries.first().results.forEach(holder::registerProblem)
  }

  override fun getValueLookups(insertedScalar: YAMLScalar, completionContext: CompletionContext?): List<LookupElement> =
    subTypes.flatMap { it.getValueLookups(insertedScalar, completionContext) }

  companion object {
    @JvmStatic fun anyOf(typeName: String, vararg types: YamlMetaType): YamlAnyOfType = YamlAnyOfType(typeName, types.asList())
  }
}

abstract class YamlScalarType protected constructor(typeName: String) : YamlMetaType(typeName) {
  override fun validateValue(value: YAMLValue, holder: ProblemsHolder) {
    if (value is YAMLScalar) validateScalarValue(value, holder) else holder.registerProblem(value, "Scalar value is expected here")
  }

  open fun validateScalarValue(scalarValue: YAMLScalar, holder: ProblemsHolder) = doValidateScalarValue(scalarValue, holder)

  protected open fun doValidateScalarValue(scalarValue: YAMLScalar, holder: ProblemsHolder) {}
}

open class YamlStringType : YamlScalarType("yaml:string") {
  companion object {
    private val INSTANCE = YamlStringType()
    @JvmStatic fun getInstance(): YamlStringType = INSTANCE
  }
}

/** A number of the kind that [parses] accepts; quoted only where [quotedValuesAllowed]. */
abstract class YamlNumericType(typeName: String, private val quotedValuesAllowed: Boolean, private val parses: (String) -> Boolean) : YamlScalarType(typeName) {
  override fun doValidateScalarValue(scalarValue: YAMLScalar, holder: ProblemsHolder) {
    if (scalarValue is YAMLQuotedText && !quotedValuesAllowed || !parses(scalarValue.textValue))
      holder.registerProblem(scalarValue, "${typeName.removePrefix("yaml:").replaceFirstChar { it.uppercase() }} value is expected")
  }
}

open class YamlIntegerType(quotedValuesAllowed: Boolean) : YamlNumericType("yaml:integer", quotedValuesAllowed, { it.toLongOrNull() != null }) {
  companion object {
    @JvmStatic fun getInstance(quotedValuesAllowed: Boolean): YamlIntegerType = YamlIntegerType(quotedValuesAllowed)
  }
}

open class YamlNumberType(quotedValuesAllowed: Boolean) : YamlNumericType("yaml:number", quotedValuesAllowed, { it.toDoubleOrNull() != null }) {
  companion object {
    @JvmStatic fun getInstance(quotedValuesAllowed: Boolean): YamlNumberType = YamlNumberType(quotedValuesAllowed)
  }
}

/** A scalar among fixed literals. */
open class YamlEnumType(typeName: String) : YamlScalarType(typeName) {
  private var literals: List<String> = emptyList()

  fun withLiterals(vararg literals: String): YamlEnumType = apply { this.literals = literals.asList() }

  override fun doValidateScalarValue(scalarValue: YAMLScalar, holder: ProblemsHolder) {
    if (scalarValue.textValue !in literals) holder.registerProblem(scalarValue, "One of ${literals.joinToString()} is expected")
  }

  override fun getValueLookups(insertedScalar: YAMLScalar, completionContext: CompletionContext?): List<LookupElement> =
    literals.map { LookupElementBuilder.create(it) }
}

class YamlBooleanType private constructor() : YamlEnumType("yaml:boolean") {
  init {
    withLiterals("true", "false")
  }

  companion object {
    private val INSTANCE = YamlBooleanType()
    @JvmStatic fun getSharedInstance(): YamlBooleanType = INSTANCE
  }
}
