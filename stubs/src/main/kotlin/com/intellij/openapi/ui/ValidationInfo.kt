// Stand-in for the IDE host's ValidationInfo: a field's error message and the field it is shown at.
package com.intellij.openapi.ui

import javax.swing.JComponent

class ValidationInfo(val message: String, val component: JComponent?) {
  /** A warning lets the form be applied; an error does not. */
  @JvmField var warning: Boolean = false
}
