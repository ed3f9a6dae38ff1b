// Stand-in for the IDE host's EnvironmentUtil: the environment of this process.
package com.intellij.util

object EnvironmentUtil {
  @JvmStatic fun getEnvironmentMap(): Map<String, String> = System.getenv()
}
