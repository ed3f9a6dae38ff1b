// Stand-in for the IDE host's PresentationData: an item's text, place, tooltip and icon as given.
package com.intellij.ide.projectView;

import com.intellij.navigation.ItemPresentation;
import javax.swing.Icon;

public class PresentationData implements ItemPresentation {
  private String text;
  private String location;
  private String tooltip;
  private Icon icon;

  public PresentationData() {
  }

  public PresentationData(String text, String location, Icon icon, Icon unusedClosedIcon) {
    this.text = text;
    this.location = location;
    this.icon = icon;
  }

  @Override
  public String getPresentableText() { return text; }

  public void setPresentableText(String text) { this.text = text; }

  @Override
  public String getLocationString() { return location; }

  public void setLocationString(String location) { this.location = location; }

  public String getTooltip() { return tooltip; }

  public void setTooltip(String tooltip) { this.tooltip = tooltip; }

  @Override
  public Icon getIcon(boolean unused) { return icon; }

  public void setIcon(Icon icon) { this.icon = icon; }
}
