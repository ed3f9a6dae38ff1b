// Stand-in for the IDE host's JBTabbedPane: the Swing tabbed pane with the insets of its tab components.
package com.intellij.ui.components

import java.awt.Insets
import javax.swing.JTabbedPane

open class JBTabbedPane : JTabbedPane() {
  var tabComponentInsets: Insets = Insets(0, 0, 0, 0)
}
