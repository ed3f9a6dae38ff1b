// Stand-in for the IDE host's JBScrollPane and JBTextArea: the Swing scroll pane and text area.
package com.intellij.ui.components

import java.awt.Component
import javax.swing.JScrollPane
import javax.swing.JTextArea

class JBScrollPane(view: Component) : JScrollPane(view)

class JBTextArea(text: String) : JTextArea(text)
