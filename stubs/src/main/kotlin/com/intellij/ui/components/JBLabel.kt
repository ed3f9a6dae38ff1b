// Stand-in for the IDE host's JBLabel: a Swing label.
package com.intellij.ui.components

import javax.swing.Icon
import javax.swing.JLabel

open class JBLabel(icon: Icon) : JLabel(icon)
