// Stand-in for the IDE host's NamedConfigurable: the settings form of one named item of a list (a registry, a server).
package com.intellij.openapi.ui;

import com.intellij.openapi.options.ConfigurationException;
import java.awt.BorderLayout;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class NamedConfigurable<T> {
  private final boolean myNameEditable;
  private final Runnable myUpdateTree;
  private JTextField myNameField;
  private JComponent myComponent;

  protected NamedConfigurable(boolean isNameEditable, Runnable updateTree) {
    myNameEditable = isNameEditable;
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

  /** The options under a Name field that edits the display name, where the name is editable; built once, then the same again. */
  public JComponent createComponent() {
    if (myComponent != null) return myComponent;
    JComponent options = createOptionsPanel();
    if (!myNameEditable) return myComponent = options;
    myNameField = new JTextField(getDisplayName());
    myNameField.getDocument().addDocumentListener(new DocumentListener() {
      @Override public void insertUpdate(DocumentEvent e) { nameEdited(); }

      @Override public void removeUpdate(DocumentEvent e) { nameEdited(); }

      @Override public void changedUpdate(DocumentEvent e) { nameEdited(); }
    });
    JPanel name = new JPanel(new BorderLayout(5, 0));
    name.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    name.add(new JLabel("Name:"), BorderLayout.WEST);
    name.add(myNameField, BorderLayout.CENTER);
    JPanel panel = new JPanel(new BorderLayout(0, 5));
    panel.add(name, BorderLayout.NORTH);
    panel.add(options, BorderLayout.CENTER);
    return myComponent = panel;
  }

  private void nameEdited() {
    setDisplayName(myNameField.getText());
    if (myUpdateTree != null) myUpdateTree.run();
  }

  /** The item's name changed: its Name field and the list showing it are told. */
  public void updateName() {
    if (myNameField != null && !myNameField.getText().equals(getDisplayName())) myNameField.setText(getDisplayName());
    if (myUpdateTree != null) myUpdateTree.run();
  }
}
