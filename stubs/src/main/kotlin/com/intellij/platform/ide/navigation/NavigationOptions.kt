// Stand-in for the IDE host's navigation options; the host stand-in reads only whether the preview tab is forced.
package com.intellij.platform.ide.navigation

data class NavigationOptions(val forcePreviewTab: Boolean = false) {
  fun requestFocus(requestFocus: Boolean): NavigationOptions = this

  fun preserveCaret(preserveCaret: Boolean): NavigationOptions = this

  fun sourceNavigationOnly(sourceNavigationOnly: Boolean): NavigationOptions = this

  fun recordAsBackHistory(recordAsBackHistory: Boolean): NavigationOptions = this

  fun forcePreviewTab(forcePreviewTab: Boolean): NavigationOptions = copy(forcePreviewTab = forcePreviewTab)

  companion object {
    @JvmStatic fun defaultOptions(): NavigationOptions = NavigationOptions()
  }
}
