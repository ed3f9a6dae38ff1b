// Stand-in for the IDE host's registry: a key's value is the system property of that name, else the defaultValue of its <registryKey> in plugin.xml.
package com.intellij.openapi.util.registry

import com.intellij.host.PluginXml

object Registry {
  private val defaults: Map<String, String?> by lazy {
    PluginXml.load(Registry::class.java.classLoader).extensions.filter { it.first == "com.intellij.registryKey" }
      .associate { it.second.attributes.getValue("key") to it.second.attributes["defaultValue"] }
  }

  private fun valueOf(key: String): String? = System.getProperty(key) ?: defaults[key]

  @JvmStatic fun stringValue(key: String): String = valueOf(key) ?: throw java.util.MissingResourceException("Registry key $key is not defined", "Registry", key)

  @JvmStatic fun `is`(key: String): Boolean = stringValue(key).trim().toBoolean()

  @JvmStatic fun `is`(key: String, defaultValue: Boolean): Boolean = valueOf(key)?.trim()?.toBoolean() ?: defaultValue

  @JvmStatic fun intValue(key: String): Int = stringValue(key).trim().toInt()

  @JvmStatic fun intValue(key: String, defaultValue: Int): Int = valueOf(key)?.trim()?.toIntOrNull() ?: defaultValue
}
