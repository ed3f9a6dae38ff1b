// Stand-in for the IDE host's HtmlBuilder and HtmlChunk: HTML text built in pieces, the text escaped.
package com.intellij.openapi.util.text

class HtmlChunk(private val html: String) {
  override fun toString(): String = html
}

class HtmlBuilder {
  private val html = StringBuilder()

  fun append(text: String): HtmlBuilder = apply {
    html.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
  }

  fun br(): HtmlBuilder = apply { html.append("<br>") }

  fun wrapWithHtmlBody(): HtmlChunk = HtmlChunk("<html><body>$html</body></html>")
}
