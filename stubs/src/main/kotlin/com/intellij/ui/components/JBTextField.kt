// Stand-in for the IDE host's JBTextField: a Swing text field.
package com.intellij.ui.components

import javax.swing.JTextField

open class JBTextField : JTextField()
