// Stand-in for the IDE host's tooltip helper: an HTML chunk as a component's tooltip.
package com.intellij.ide

import com.intellij.openapi.util.text.HtmlChunk
import javax.swing.JComponent

fun JComponent.setToolTipText(text: HtmlChunk?) {
  toolTipText = text?.toString()
}
