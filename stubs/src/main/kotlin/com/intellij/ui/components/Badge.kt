// Stand-in for the IDE host's Badge icons: blank placeholders.
package com.intellij.ui.components

import com.intellij.icons.BlankIcon
import javax.swing.Icon

object Badge {
  @JvmField val beta: Icon = BlankIcon("beta")
}
