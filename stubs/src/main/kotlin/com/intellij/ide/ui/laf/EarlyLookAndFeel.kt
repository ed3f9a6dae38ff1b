// Stand-in for the IDE host's look and feel at an early start: Swing's own look and feel stays; closing restores the one before.
package com.intellij.ide.ui.laf

import javax.swing.UIManager

fun setEarlyNewUiDarkLaF(): AutoCloseable {
  val previous = UIManager.getLookAndFeel()
  return AutoCloseable { if (UIManager.getLookAndFeel() !== previous) UIManager.setLookAndFeel(previous) }
}
