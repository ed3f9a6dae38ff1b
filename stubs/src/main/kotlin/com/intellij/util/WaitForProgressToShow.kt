// Stand-in for the IDE host's WaitForProgressToShow: the host stand-in shows no progress windows, so there is nothing to wait for.
package com.intellij.util

import com.intellij.openapi.progress.ProgressIndicator

object WaitForProgressToShow {
  @JvmStatic fun execute(indicator: ProgressIndicator) {}
}
