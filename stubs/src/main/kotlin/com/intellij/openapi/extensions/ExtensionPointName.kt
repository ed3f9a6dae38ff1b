// Stand-in for the IDE host's ExtensionPointName: the extensions that plugin.xml registered under a name.
package com.intellij.openapi.extensions

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger

class ExtensionPointName<T : Any>(val name: String) {
  @Suppress("UNCHECKED_CAST")
  val extensionList: List<T>
    get() = (ApplicationManager.getApplication() as HostApplication).extensions(name) as List<T>

  fun forEachExtensionSafe(consumer: (T) -> Unit) {
    for (extension in extensionList) {
      try {
        consumer(extension)
      }
      catch (e: Exception) {
        Logger.getInstance(ExtensionPointName::class.java).error("Extension of $name failed", e)
      }
    }
  }
}
