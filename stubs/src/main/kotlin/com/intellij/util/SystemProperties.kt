// Stand-in for the IDE host's SystemProperties: the user's home.
package com.intellij.util

object SystemProperties {
  @JvmStatic fun getUserHome(): String = System.getProperty("user.home")
}
