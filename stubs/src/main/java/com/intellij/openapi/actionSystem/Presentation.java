// Stand-in for the IDE host's Presentation: an action's text, icon and whether it is enabled and visible.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.swing.Icon;

public class Presentation {
  private boolean enabled = true;
  private boolean visible = true;
  private String text;
  private Icon icon;
  private String description;
  private final Map<Key<?>, Object> clientProperties = new HashMap<>();

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isVisible() { return visible; }

  public void setVisible(boolean visible) { this.visible = visible; }

  public String getText() { return text; }

  /**
   * Kept as given; the host strips a mnemonic mark from the text.
   */
  public void setText(String text) { this.text = text; }

  /**
   * Read at once here; the host keeps the supplier and calls it on each getText.
   */
  public void setText(Supplier<String> text) { this.text = text.get(); }

  public Icon getIcon() { return icon; }

  public void setIcon(Icon icon) { this.icon = icon; }

  public String getDescription() { return description; }

  public void setDescription(String description) { this.description = description; }

  public boolean isEnabledAndVisible() { return enabled && visible; }

  public void setEnabledAndVisible(boolean value) {
    enabled = value;
    visible = value;
  }

  public <T> void putClientProperty(Key<T> key, T value) { clientProperties.put(key, value); }

  @SuppressWarnings("unchecked")
  public <T> T getClientProperty(Key<T> key) { return (T)clientProperties.get(key); }
}
