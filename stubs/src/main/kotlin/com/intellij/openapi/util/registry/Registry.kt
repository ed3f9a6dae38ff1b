// Stand-in for the IDE host's Registry: a key is on when the system property of that name is "true".
package com.intellij.openapi.util.registry

object Registry {
  @JvmStatic fun `is`(key: String): Boolean = System.getProperty(key).toBoolean()
}
