// Stand-in for the IDE host's Presentation: an action's text, icon and whether it is enabled and visible.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public class Presentation {
  private boolean enabled = true;
  private boolean visible = true;
  private String text;
  private Icon icon;
  private String description;

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isVisible() { return visible; }

  public void setVisible(boolean visible) { this.visible = visible; }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }

  public Icon getIcon() { return icon; }

  public void setIcon(Icon icon) { this.icon = icon; }

  public String getDescription() { return description; }

  public void setDescription(String description) { this.description = description; }

  public boolean isEnabledAndVisible() { return enabled && visible; }

  public void setEnabledAndVisible(boolean value) {
    enabled = value;
    visible = value;
  }

  private final java.util.Map<com.intellij.openapi.util.Key<?>, Object> clientProperties = new java.util.HashMap<>();

  public void setText(java.util.function.Supplier<String> text) { this.text = text.get(); }

  public <T> void putClientProperty(com.intellij.openapi.util.Key<T> key, T value) { clientProperties.put(key, value); }

  @SuppressWarnings("unchecked")
  public <T> T getClientProperty(com.intellij.openapi.util.Key<T> key) { return (T)clientProperties.get(key); }
}
