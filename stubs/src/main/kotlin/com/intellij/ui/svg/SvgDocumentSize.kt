// Stand-in for the IDE host's SVG loader: the size of an SVG document, read with JSVG.
package com.intellij.ui.svg

import com.github.weisj.jsvg.parser.LoaderContext
import com.github.weisj.jsvg.parser.SVGLoader
import java.awt.geom.Rectangle2D
import java.io.ByteArrayInputStream
import java.io.IOException

/** The width and height of the SVG document [data]; throws when it is no SVG document. */
fun getSvgDocumentSize(data: ByteArray): Rectangle2D.Float {
  val document = SVGLoader().load(ByteArrayInputStream(data), null, LoaderContext.createDefault()) ?: throw IOException("not an SVG document")
  val size = document.size()
  return Rectangle2D.Float(0f, 0f, size.width, size.height)
}
