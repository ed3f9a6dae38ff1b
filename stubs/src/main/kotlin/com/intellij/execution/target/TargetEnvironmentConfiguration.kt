// Stand-in for the IDE host's TargetEnvironmentConfiguration: a stored run target of a type (its id), and that type.
package com.intellij.execution.target

abstract class TargetEnvironmentConfiguration(val typeId: String) {
  var displayName: String = ""
}

val TargetEnvironmentConfiguration.targetType: TargetEnvironmentType<*>
  get() = TargetEnvironmentType.EXTENSION_NAME.extensionList.first { it.id == typeId }
