// Stand-in for the IDE host's TextFieldWithBrowseButton: a text field with a "..." button beside it.
package com.intellij.openapi.ui;

import java.awt.event.ActionListener;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends ComponentWithBrowseButton<JTextField> {
  public TextFieldWithBrowseButton() {
    this(new JTextField(), null);
  }

  public TextFieldWithBrowseButton(JTextField field) {
    this(field, null);
  }

  public TextFieldWithBrowseButton(JTextField field, ActionListener listener) {
    super(field, listener);
  }

  public JTextField getTextField() {
    return getChildComponent();
  }

  public String getText() {
    return getChildComponent().getText();
  }

  public void setText(String text) {
    getChildComponent().setText(text);
  }
}
