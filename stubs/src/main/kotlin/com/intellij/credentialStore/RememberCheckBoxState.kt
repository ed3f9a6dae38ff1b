// Stand-in for the IDE host's RememberCheckBoxState: the "Remember" check box of password dialogs, starting as the user last left it.
package com.intellij.credentialStore

import javax.swing.JCheckBox

object RememberCheckBoxState {
  @Volatile var isSelected: Boolean = true
    private set

  @JvmStatic fun createCheckBox(toolTip: String?): JCheckBox = JCheckBox("Remember", isSelected).apply { toolTipText = toolTip }

  @JvmStatic fun update(checkBox: JCheckBox) {
    isSelected = checkBox.isSelected
  }
}
