package com.intellij.docker.view.details

import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea
import org.jetbrains.annotations.ApiStatus

/** Name and value pairs shown one a line, `name: value`, for a person to read and copy. */
@ApiStatus.Internal
class DockerPropertiesTextArea {
  private val myText = JTextArea().apply { isEditable = false }

  val component: JComponent = JScrollPane(myText)

  val text: String
    get() = myText.text

  fun show(properties: List<Pair<String, String>>) {
    myText.text = properties.joinToString("\n") { (name, value) -> "$name: $value" }
  }
}
