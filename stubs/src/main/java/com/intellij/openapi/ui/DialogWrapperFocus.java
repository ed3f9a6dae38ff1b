// Part of the stand-in for the IDE host's DialogWrapper: the host's class is Java, so Kotlin callers read its getters as properties.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

public abstract class DialogWrapperFocus {
  /** The component that gets the focus when the dialog shows. */
  public JComponent getPreferredFocusedComponent() {
    return null;
  }
}
