// Stand-in for the IDE host's CommonBundle: the texts of common buttons.
package com.intellij

object CommonBundle {
  @JvmStatic fun getOkButtonText(): String = "OK"

  @JvmStatic fun getCancelButtonText(): String = "Cancel"
}
