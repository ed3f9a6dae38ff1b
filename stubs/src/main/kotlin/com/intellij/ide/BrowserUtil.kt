// Stand-in for the IDE host's BrowserUtil: opens a URL in the desktop's browser, or logs it where there is none.
package com.intellij.ide

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.awt.Desktop
import java.net.URI

object BrowserUtil {
  @JvmStatic
  fun browse(url: String) = browse(url, null)

  @JvmStatic
  fun browse(url: String, project: Project?) {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) Desktop.getDesktop().browse(URI(url))
    else Logger.getInstance(BrowserUtil::class.java).info("no browser to open $url")
  }
}
