// Stand-in for the host's YAML plug-in: the schema's field and type of a key or a value, found along the keys above it.
package org.jetbrains.yaml.meta.impl

import org.jetbrains.yaml.meta.model.Field
import org.jetbrains.yaml.meta.model.ModelAccess
import org.jetbrains.yaml.meta.model.YamlMetaClass
import org.jetbrains.yaml.meta.model.YamlMetaType
import org.jetbrains.yaml.psi.YAMLDocument
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLSequence
import org.jetbrains.yaml.psi.YAMLValue

open class YamlMetaTypeProvider(private val modelAccess: ModelAccess) {
  class MetaTypeProxy(val field: Field, val metaType: YamlMetaType)

  /** Null where the key's mapping has no class in the schema, or its class has no such key. */
  open fun getKeyValueMetaType(keyValue: YAMLKeyValue): MetaTypeProxy? {
    val owner = (keyValue.parent as? YAMLMapping)?.let { getValueMetaType(it) }?.metaType as? YamlMetaClass ?: return null
    val field = owner.findFeatureByName(keyValue.keyText) ?: return null
    return MetaTypeProxy(field, field.defaultType.forValue(keyValue.value))
  }

  /** A sequence's items take the type of the sequence's field. */
  open fun getValueMetaType(value: YAMLValue): MetaTypeProxy? = when (val parent = value.parent) {
    is YAMLDocument -> modelAccess.getRoot(parent)?.let { MetaTypeProxy(it, it.defaultType.forValue(value)) }
    is YAMLKeyValue -> getKeyValueMetaType(parent)
    is YAMLSequence -> getValueMetaType(parent)?.let { MetaTypeProxy(it.field, it.field.defaultType.forValue(value)) }
    else -> null
  }
}
