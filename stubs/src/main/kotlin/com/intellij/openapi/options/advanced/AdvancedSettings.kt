// Stand-in for the IDE host's advanced settings: a setting's value is the system property of its id, else the default of its <advancedSetting> in plugin.xml; setting one sets that property.
package com.intellij.openapi.options.advanced

import com.intellij.host.PluginXml

object AdvancedSettings {
  private val defaults: Map<String, String?> by lazy {
    PluginXml.load(AdvancedSettings::class.java.classLoader).extensions.filter { it.first == "com.intellij.advancedSetting" }
      .associate { it.second.attributes.getValue("id") to it.second.attributes["default"] }
  }

  @JvmStatic fun <T : Enum<T>> getEnum(id: String, enumClass: Class<T>): T =
    (System.getProperty(id) ?: defaults[id] ?: error("Advanced setting $id is not defined")).trim().let { value ->
      enumClass.enumConstants.first { it.name == value }
    }

  @JvmStatic fun getBoolean(id: String): Boolean = (System.getProperty(id) ?: defaults[id] ?: error("Advanced setting $id is not defined")).trim().toBoolean()

  @JvmStatic fun setBoolean(id: String, value: Boolean) {
    System.setProperty(id, value.toString())
  }

  @JvmStatic fun getInt(id: String): Int = (System.getProperty(id) ?: defaults[id] ?: error("Advanced setting $id is not defined")).trim().toInt()
}
