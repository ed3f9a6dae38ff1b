// Stand-in for the IDE host's ThreeStateCheckBox: a check box that can also be neither checked nor unchecked.
package com.intellij.util.ui

import javax.swing.JCheckBox

class ThreeStateCheckBox : JCheckBox() {
  enum class State { SELECTED, NOT_SELECTED, DONT_CARE }
}
