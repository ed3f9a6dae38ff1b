// Stand-in for the IDE host's DoNotAskOption: a "do not ask again" check box of a message dialog.
package com.intellij.openapi.ui

interface DoNotAskOption {
  fun isToBeShown(): Boolean

  fun setToBeShown(toBeShown: Boolean, exitCode: Int)
}
