// Stand-in for the IDE host's HelpIdAwareLinkListener: opens a clicked link of a text in the browser.
package com.intellij.ui

import com.intellij.ide.BrowserUtil
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

class HelpIdAwareLinkListener private constructor() : HyperlinkListener {
  override fun hyperlinkUpdate(e: HyperlinkEvent) {
    if (e.eventType == HyperlinkEvent.EventType.ACTIVATED) BrowserUtil.browse(e.description)
  }

  companion object {
    private val instance = HelpIdAwareLinkListener()

    @JvmStatic fun getInstance(): HelpIdAwareLinkListener = instance
  }
}
