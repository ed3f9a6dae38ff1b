// Stand-in for the IDE host's ConsoleViewImpl: printed text kept in a text area; the filters are told each line.
package com.intellij.execution.impl

import com.intellij.execution.filters.Filter
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea

class ConsoleViewImpl(private val project: Project, private val viewer: Boolean) : ConsoleView {
  private val myText = StringBuffer()
  private val myArea = JTextArea().apply { isEditable = !viewer }
  private val myFilters = CopyOnWriteArrayList<Filter>()

  override val component: JComponent = JScrollPane(myArea)

  /** All that was printed. */
  val text: String get() = myText.toString()

  /** The parts of lines that the filters marked, by line. */
  val highlights: MutableList<Filter.Result> = CopyOnWriteArrayList()

  fun addMessageFilter(filter: Filter) {
    myFilters += filter
  }

  override fun print(text: String, contentType: ConsoleViewContentType) {
    val start = myText.length
    myText.append(text)
    var offset = start
    for (line in text.split('\n')) {
      offset += line.length + 1
      myFilters.forEach { filter -> filter.applyFilter(line, offset - 1)?.let { highlights += it } }
    }
    javax.swing.SwingUtilities.invokeLater { myArea.append(text) }
  }

  override fun clear() {
    myText.setLength(0)
    javax.swing.SwingUtilities.invokeLater { myArea.text = "" }
  }

  override fun createConsoleActions(): Array<AnAction> = AnAction.EMPTY_ARRAY

  override fun dispose() {}
}
