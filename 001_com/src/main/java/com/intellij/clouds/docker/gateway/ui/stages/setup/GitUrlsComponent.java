package com.intellij.clouds.docker.gateway.ui.stages.setup;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The git repository URL field: typed into, or picked from the URLs used before in this session, with an icon that tells
 * whether the URL was found.
 */
public final class GitUrlsComponent extends JPanel {
  private static final List<String> HISTORY = new ArrayList<>();

  private final JComboBox<String> myCombo = new JComboBox<>(new DefaultComboBoxModel<>(history()));
  private final JLabel myIcon = new JLabel();

  public GitUrlsComponent() {
    super(new BorderLayout());
    myCombo.setEditable(true);
    myCombo.setSelectedItem("");
    add(myCombo, BorderLayout.CENTER);
    add(myIcon, BorderLayout.EAST);
  }

  public JTextField getTextEditor() {
    return (JTextField)myCombo.getEditor().getEditorComponent();
  }

  public String getText() {
    return getTextEditor().getText();
  }

  public void setText(String text) {
    getTextEditor().setText(text);
  }

  public Icon getIcon() {
    return myIcon.getIcon();
  }

  public void setIcon(Icon icon) {
    myIcon.setIcon(icon);
  }

  private static String[] history() {
    synchronized (HISTORY) {
      return HISTORY.toArray(new String[0]);
    }
  }

  /** Offers the URL typed in this field again in the fields made later. */
  public void addCurrentTextToHistory() {
    String text = getText().trim();
    synchronized (HISTORY) {
      if (!text.isEmpty() && !HISTORY.contains(text)) HISTORY.add(0, text);
    }
  }
}
