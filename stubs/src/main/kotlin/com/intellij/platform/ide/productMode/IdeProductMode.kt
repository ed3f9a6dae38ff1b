// Stand-in for the IDE host's IdeProductMode: the host stand-in is a monolith, neither a frontend nor a backend of split mode.
package com.intellij.platform.ide.productMode

object IdeProductMode {
  @JvmStatic fun isMonolith(): Boolean = true
  @JvmStatic fun isFrontend(): Boolean = false
  @JvmStatic fun isBackend(): Boolean = false
}
