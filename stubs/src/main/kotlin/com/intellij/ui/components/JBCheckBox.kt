// Stand-in for the IDE host's JBCheckBox: a check box.
package com.intellij.ui.components

import javax.swing.JCheckBox

open class JBCheckBox(text: String?) : JCheckBox(text)
