package com.intellij.docker.composeFile.dsl

import org.jetbrains.yaml.meta.model.YamlMetaType

/**
 * Collects the types a field may take, in order: `+STRING_TYPE()`.
 */
@YamlModelDsl
class YamlModelTypeListBuilder {
  private val types = mutableListOf<YamlMetaType>()

  operator fun YamlMetaType.unaryPlus() {
    types.add(this)
  }

  fun build(): List<YamlMetaType> = types.toList()
}
