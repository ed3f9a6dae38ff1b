// Stand-in for the IDE host's SimpleColoredComponent: a label of styled runs of text.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JComponent;

public class SimpleColoredComponent extends JComponent {
  private final List<String> myFragments = new ArrayList<>();
  private Icon myIcon;

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    myFragments.add(fragment);
  }

  public void clear() {
    myFragments.clear();
    myIcon = null;
  }

  /** The text of all runs. */
  @Override
  public String toString() {
    return String.join("", myFragments);
  }
}
