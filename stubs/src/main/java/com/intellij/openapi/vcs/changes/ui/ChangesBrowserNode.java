// Stand-in for the IDE host's Changes view tree nodes.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.pom.Navigatable;
import org.jetbrains.annotations.Nullable;

public class ChangesBrowserNode<T> {
  private final T myUserObject;

  public ChangesBrowserNode(T userObject) {
    myUserObject = userObject;
  }

  public T getUserObject() {
    return myUserObject;
  }

  public String getTextPresentation() {
    return String.valueOf(getUserObject());
  }

  public void render(ChangesBrowserNodeRenderer renderer, boolean selected, boolean expanded, boolean hasFocus) {
  }

  /** Nodes sort by weight, then by compareUserObjects. */
  public int getSortWeight() {
    return 0;
  }

  public int compareUserObjects(T o2) {
    return 0;
  }

  public @Nullable Navigatable getNavigatable() {
    return null;
  }
}
