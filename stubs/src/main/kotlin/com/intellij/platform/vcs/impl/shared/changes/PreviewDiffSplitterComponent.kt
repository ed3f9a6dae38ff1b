// Stand-in for the IDE host's Changes view splitter with a diff preview beside the tree: the second component is the preview, if any.
package com.intellij.platform.vcs.impl.shared.changes

import javax.swing.JComponent
import javax.swing.JPanel

class PreviewDiffSplitterComponent : JPanel() {
  var secondComponent: JComponent? = null
}
