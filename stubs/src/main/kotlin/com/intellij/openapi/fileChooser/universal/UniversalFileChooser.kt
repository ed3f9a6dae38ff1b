// Stand-in for the IDE host's universal file chooser: a dialog that lists the roots its contributors give and takes the path typed in
// its field, below the first of those roots; with no display, a test answers it (TestDialogManager).
package com.intellij.openapi.fileChooser.universal

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import java.awt.GridLayout
import java.nio.file.Path
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

object UniversalFileChooser {
  /** A source of files to choose: its [name] and [roots]. */
  interface Contributor {
    val name: String
    val roots: List<Path>
  }

  class Dialog(project: Project?, private val descriptor: FileChooserDescriptor, private val contributors: List<Contributor>) : DialogWrapper(project) {
    private val pathField = JTextField(40)

    init {
      title = descriptor.title ?: "Choose"
      init()
    }

    override fun createCenterPanel(): JComponent = JPanel(GridLayout(0, 1)).apply {
      contributors.forEach { add(JLabel("${it.name}: ${it.roots.joinToString()}")) }
      add(pathField)
    }

    override fun getPreferredFocusedComponent(): JComponent = pathField

    /** The path typed, below the first root offered. */
    val selectedFiles: List<Path>
      get() {
        val root = (descriptor.roots + contributors.flatMap { it.roots }).firstOrNull() ?: Path.of("/")
        return listOf(root.resolve(pathField.text.trim().trimStart('/')))
      }
  }
}
