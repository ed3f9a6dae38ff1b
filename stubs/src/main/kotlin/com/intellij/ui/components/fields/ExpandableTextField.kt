// Stand-in for the IDE host's ExpandableTextField: a one-line field whose text is edited as lines in its expanded form; the parser
// splits the text into those lines and the joiner joins them back.
package com.intellij.ui.components.fields

import com.intellij.ui.components.JBTextField
import com.intellij.util.Function
import com.intellij.util.ui.StatusText

class ExpandableTextField(private val parser: Function<String, List<String>>, private val joiner: Function<List<String>, String>) : JBTextField() {
  val emptyText: StatusText = StatusText()

  /** The lines the expanded form shows. */
  val expandedLines: List<String> get() = parser.`fun`(text)
}
