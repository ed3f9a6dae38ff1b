package com.intellij.openapi.application.productMigration

import com.github.weisj.jsvg.SVGDocument
import com.github.weisj.jsvg.parser.LoaderContext
import com.github.weisj.jsvg.parser.SVGLoader
import com.github.weisj.jsvg.view.ViewBox
import java.awt.Component
import java.awt.Cursor
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.io.ByteArrayInputStream
import java.io.IOException
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JTextArea
import javax.swing.UIManager
import kotlin.math.roundToInt
import org.jetbrains.annotations.ApiStatus

/** The SVG image of [image] for the theme, scaled to fit [maxWidth] x [maxHeight] with its proportions kept. */
@ApiStatus.Internal
fun migrationSvgIcon(image: MigrationImageData, maxWidth: Int, maxHeight: Int, dark: Boolean): Icon {
  val data = if (dark) image.dark else image.light
  val document = SVGLoader().load(ByteArrayInputStream(data), null, LoaderContext.createDefault())
                 ?: throw IOException("not an SVG image")
  val size = document.size()
  val scale = minOf(maxWidth / size.width, maxHeight / size.height)
  return SvgIcon(document, (size.width * scale).roundToInt().coerceAtLeast(1), (size.height * scale).roundToInt().coerceAtLeast(1))
}

private class SvgIcon(private val document: SVGDocument, private val width: Int, private val height: Int) : Icon {
  override fun getIconWidth(): Int = width

  override fun getIconHeight(): Int = height

  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    val g2 = g.create() as Graphics2D
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2.translate(x, y)
      document.render(c, g2, ViewBox(width.toFloat(), height.toFloat()))
    }
    finally {
      g2.dispose()
    }
  }
}

/** A read-only, wrapped text [width] wide, that looks like a label and can be selected. */
@ApiStatus.Internal
fun plainTextArea(text: String, font: Font, width: Int): JTextArea = JTextArea(text).apply {
  this.font = font
  isEditable = false
  isOpaque = false
  lineWrap = true
  wrapStyleWord = true
  border = null
  // The width set first lets the preferred height follow the wrapped lines.
  setSize(width, Short.MAX_VALUE.toInt())
  preferredSize = java.awt.Dimension(width, preferredSize.height)
}

/** A button with the plain [text], which runs [action] when pressed. */
@ApiStatus.Internal
fun plainTextButton(text: String, action: () -> Unit): JButton = JButton(text).apply {
  addActionListener { action() }
}

/** A link: a button drawn as text in the link color, which runs [action] when pressed. */
@ApiStatus.Internal
fun plainTextLink(text: String, action: () -> Unit): JComponent = plainTextButton(text, action).apply {
  isBorderPainted = false
  isContentAreaFilled = false
  border = null
  UIManager.getColor("Component.linkColor")?.let { foreground = it }
  cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
}
