// Stand-in for the IDE host's NamedConfigurable: the settings form of one named item of a list (a registry, a server).
package com.intellij.openapi.ui;

import com.intellij.openapi.options.ConfigurationException;
import javax.swing.JComponent;

public abstract class NamedConfigurable<T> {
  private final Runnable myUpdateTree;

  protected NamedConfigurable(boolean isNameEditable, Runnable updateTree) {
    myUpdateTree = updateTree;
  }

  public abstract boolean isModified();

  public abstract void apply() throws ConfigurationException;

  public abstract void reset();

  public abstract String getDisplayName();

  public abstract void setDisplayName(String name);

  public abstract T getEditableObject();

  public abstract String getBannerSlogan();

  public abstract JComponent createOptionsPanel();

  /** The item's name changed: the list showing it is told. */
  public void updateName() {
    if (myUpdateTree != null) myUpdateTree.run();
  }
}
