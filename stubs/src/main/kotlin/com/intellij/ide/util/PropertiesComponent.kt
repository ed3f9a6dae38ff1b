// Stand-in for the IDE host's PropertiesComponent: the application's named values, kept in memory.
package com.intellij.ide.util

import com.intellij.openapi.application.ApplicationManager
import java.util.concurrent.ConcurrentHashMap

open class PropertiesComponent {
  /**
   * Values are never saved to disk, unlike the IntelliJ Platform's PropertiesComponent, which
   * persists them between runs.
   */
  private val values = ConcurrentHashMap<String, String>()

  fun isTrueValue(name: String): Boolean = values[name].toBoolean()

  fun setValue(name: String, value: String) {
    values[name] = value
  }

  fun setValue(name: String, value: Boolean) = setValue(name, value.toString())

  fun isValueSet(name: String): Boolean = values.containsKey(name)

  companion object {
    @JvmStatic fun getInstance(): PropertiesComponent = ApplicationManager.getApplication().getService(PropertiesComponent::class.java)
  }
}
