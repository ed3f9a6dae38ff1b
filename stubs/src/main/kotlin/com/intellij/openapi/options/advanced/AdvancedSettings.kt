// Stand-in for the IDE host's AdvancedSettings: an enum setting is the system property of its id, else the first constant.
package com.intellij.openapi.options.advanced

object AdvancedSettings {
  @JvmStatic fun <T : Enum<T>> getEnum(id: String, enumClass: Class<T>): T =
    enumClass.enumConstants.firstOrNull { it.name == System.getProperty(id) } ?: enumClass.enumConstants.first()
}
