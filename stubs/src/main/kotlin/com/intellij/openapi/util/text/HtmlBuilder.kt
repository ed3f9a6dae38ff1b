// Stand-in for the IDE host's HtmlBuilder: escaped text and line breaks joined into an HTML body.
package com.intellij.openapi.util.text

class HtmlBuilder {
  private val html = StringBuilder()

  fun append(text: String): HtmlBuilder = apply { html.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")) }
  fun br(): HtmlBuilder = apply { html.append("<br/>") }
  fun wrapWithHtmlBody(): HtmlBuilder = HtmlBuilder().also { it.html.append("<html><body>").append(html).append("</body></html>") }
  override fun toString(): String = html.toString()
}
