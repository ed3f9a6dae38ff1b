/*
 * Provides Swing icons: a transparent 16×16 `IdeUpdate` and a text pill whose width follows the
 * text length.
 */
package com.intellij.station.backend.split.icons

import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import javax.swing.Icon
import javax.swing.ImageIcon
import java.awt.image.BufferedImage

object StationBackendSplitIcons {
  /** A blank placeholder. */
  @JvmField val IdeUpdate: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
}

/** The status-bar pill of an update: [text] on a rounded background. */
fun updatePillIcon(text: String): Icon = object : Icon {
  // Allows a fixed 7 px per character plus 12 px of padding, without measuring the font: "3" gives
  // 19 and "12" gives 26.
  override fun getIconWidth(): Int = 12 + 7 * text.length
  override fun getIconHeight(): Int = 16

  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    val g2 = g.create() as Graphics2D
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    // An arc equal to the height makes both ends semicircles. The fill uses whatever colour the
    // Graphics already has.
    g2.fillRoundRect(x, y, iconWidth, iconHeight, iconHeight, iconHeight)
    g2.color = java.awt.Color.WHITE
    g2.drawString(text, x + 6, y + 12)
    // Disposing the copy keeps the antialiasing and the white colour from leaking into the
    // caller's Graphics.
    g2.dispose()
  }
}
