/*
 * Builds YAML meta-model classes for Docker Compose files through a Kotlin DSL. Inside a setup
 * block, string receivers register fields in the builder's features list, and build() wraps the
 * collected fields into one meta class. Nested blocks create child builders whose full names are
 * dotted paths under the parent's name. FieldWithDescription uses that path to look up
 * documentation. The version is passed down the tree so that fromVersions can include fields only
 * for matching schema versions.
 */
package com.intellij.docker.composeFile.dsl

import com.intellij.docker.agent.documentation.DockerDocumentationElement
import com.intellij.docker.agent.documentation.DockerDocumentationProvider
import com.intellij.docker.composeFile.model.ByteValueType
import com.intellij.openapi.util.Version
import org.jetbrains.yaml.meta.model.Field
import org.jetbrains.yaml.meta.model.YamlAnyOfType
import org.jetbrains.yaml.meta.model.YamlBooleanType
import org.jetbrains.yaml.meta.model.YamlDictionaryClass
import org.jetbrains.yaml.meta.model.YamlEnumType
import org.jetbrains.yaml.meta.model.YamlIntegerType
import org.jetbrains.yaml.meta.model.YamlMetaClass
import org.jetbrains.yaml.meta.model.YamlMetaType
import org.jetbrains.yaml.meta.model.YamlNumberType
import org.jetbrains.yaml.meta.model.YamlStringType
import org.jetbrains.yaml.meta.model.YamlUnstructuredClass

@YamlModelDsl
class YamlModelBuilder(private val fullParentTypeName: String?,
                       val typeName: String,
                       val version: Version?,
                       private val marker: Class<out Markers>? = null) {
  /**
   * Factories rather than instances, so each use calls the type's own getInstance or constructor;
   * the dictionary factories take the type name to give the new class.
   */
  companion object {
    val STRING_TYPE: () -> YamlStringType = { YamlStringType.getInstance() }
    val BOOLEAN_TYPE: () -> YamlBooleanType = { YamlBooleanType.getSharedInstance() }
    val INTEGER_TYPE: (Boolean) -> YamlIntegerType = { YamlIntegerType.getInstance(it) }
    val NUMBER_TYPE: (Boolean) -> YamlNumberType = { YamlNumberType.getInstance(it) }
    val BYTE_TYPE: () -> ByteValueType = { ByteValueType.getInstance() }
    val DICTIONARY_WITH_ALLOWED_EMPTY_VALUE_TYPE: (String) -> YamlDictionaryClass = { YamlDictionaryClass(it, true) }
    val DICTIONARY_TYPE: (String) -> YamlDictionaryClass = { YamlDictionaryClass(it, false) }
    val UNSTRUCTURED_TYPE: () -> YamlMetaClass = { YamlUnstructuredClass.getInstance() }
  }

  @JvmField
  val features = mutableListOf<Field>()

  /**
   * For example "labels".with(DICTIONARY_TYPE) passes "labels" as the dictionary's type name and
   * registers a single-type field under that name.
   */
  fun String.with(producer: (String) -> YamlMetaType) = invoke(producer(this))

  fun field(field: Field) {
    features.add(field)
  }

  fun String.metaClass(marker: Class<out Markers>? = null, setup: YamlModelBuilder.() -> Unit): YamlMetaClass =
    YamlModelBuilder(computeFullName(this), this, version, marker).apply(setup).build()

  // Without a version the block always applies; otherwise only when the version lies within the major line of one of the given versions
  fun fromVersions(vararg versions: Version, block: YamlModelBuilder.() -> Unit) {
    version?.let {
      // Example: version 3.8 with argument 3.0 runs the block, since 3.8 >= 3.0 and 3.8 < 4.0;
      // with only 2.1 it is skipped, because 3.8 is not below 3.0.
      if (versions.any { version -> it >= version && it < Version(version.major + 1, 0) }) {
        block()
      }
    } ?: block()
  }

  /**
   * The type's own typeName becomes the field name, and the field is registered through invoke.
   */
  fun YamlMetaType.asFeature() = this.typeName(this)

  operator fun String.invoke(vararg types: YamlMetaType): Field {
    // With no types the field gets an empty anonymous meta class named after itself and no
    // documentation lookup.
    if (types.isEmpty()) {
      return Field(this, object : YamlMetaClass(this@invoke) {}).let {
        features.add(it)
        it
      }
    }
    // Several types are merged into one any-of type that carries the field's name.
    val mainType = if (types.size == 1) types.single() else YamlAnyOfType.anyOf(this, *types)
    return FieldWithDescription(computeFullName(this), this, mainType).let {
      features.add(it)
      it
    }
  }

  // The pattern-matching copy is registered, while the plain field is returned
  operator fun Regex.invoke(name: String, type: YamlMetaType): Field =
    Field(name, type).let {
      features.add(it.withNamePattern(this.toPattern()))
      it
    }

  fun String.withTypes(setup: YamlModelTypeListBuilder.() -> Unit): Field = invoke(*YamlModelTypeListBuilder().apply(setup).build().toTypedArray())

  fun String.withEnum(vararg literal: String) =
    invoke(YamlEnumType(this).withLiterals(*literal))

  operator fun String.invoke(marker: Class<out Markers>? = null, setup: YamlModelBuilder.() -> Unit): Field {
    // The child builder inherits this builder's version and takes the marker, so fromVersions
    // inside the nested block sees the same version.
    val mainType = this.metaClass(marker, setup)
    return FieldWithDescription(computeFullName(this), this, mainType).let {
      features.add(it)
      it
    }
  }

  fun build(): YamlMetaClass =
    marker.let {
      when (it) {
        Markers.TopLevelServicesGroup::class.java -> object : MyYamlMetaClass(), Markers.TopLevelServicesGroup {}
        Markers.SingleComposeService::class.java -> object : MyYamlMetaClass(), Markers.SingleComposeService {}
        else -> MyYamlMetaClass()
      }
    }

  /**
   * Example: parent "services" and name "image" give "services.image"; at the root the name is
   * returned unchanged.
   */
  fun computeFullName(name: String) =
    if (fullParentTypeName == null) name else "$fullParentTypeName.$name"

  class FieldWithDescription(fullName: String, name: String, mainType: YamlMetaType) : Field(name, mainType) {
    /**
     * Example: "services.<name>.image" becomes "services.image"; colons are treated as separators
     * as well as dots.
     */
    private val helpId: String = fullName.normalizeToHelpId()

    /**
     * Looked up once when the field is constructed; stays null when the documentation has no entry
     * for the id.
     */
    val description: DockerDocumentationElement? =
      DockerDocumentationProvider.getDockerComposeDocumentation().get(helpId)

    // Drops placeholder segments such as "<name>" from the dotted path
    private fun String.normalizeToHelpId() = this.split(":", ".").filterNot { it.startsWith("<") && it.endsWith(">") }.joinToString(".")

  }

  /**
   * Inner, so it reads the enclosing builder's typeName and features; it copies them only at
   * construction, so features added after build() are not included.
   */
  private open inner class MyYamlMetaClass : YamlMetaClass(typeName) {
    init {
      this@YamlModelBuilder.features.forEach {
        addFeature(it)
      }
    }
  }
}
