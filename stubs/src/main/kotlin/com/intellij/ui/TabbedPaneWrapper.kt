// Stand-in for the IDE host's TabbedPaneWrapper: only its tab wrapper component, which the stand-in content manager does not use.
package com.intellij.ui

import javax.swing.JPanel

class TabbedPaneWrapper {
  class TabWrapper : JPanel()
}
