package com.intellij.ssh.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.remote.AuthType;
import com.intellij.remote.MutableRemoteCredentials;
import com.intellij.remote.SshConnectionConfigPatch;
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking;
import com.intellij.remote.ui.RemoteSdkEditorContainer;
import com.intellij.ssh.SshBundle;
import com.intellij.ssh.ui.unified.SshConnectionConfigPatchFormKt;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.dsl.listCellRenderer.ListCellRenderersKt;
import com.intellij.util.ui.GridBag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The form of an SSH login: host, port, user, the way to authenticate with its secret, host key checking, and a button to
 * test the connection, which subclasses give its action.
 */
public abstract class SshCredentialsEditorBase<T extends MutableRemoteCredentials> implements Disposable {
  protected final JTextField myHostField = new JTextField();
  protected final JTextField myPortField = new JTextField();
  protected final JTextField myUsernameField = new JTextField();
  protected final JComboBox<AuthType> myAuthTypeCombo = new JComboBox<>(AuthType.values());
  protected final JPasswordField myPasswordField = new JPasswordField();
  protected final JBCheckBox myStorePasswordCheckBox = new JBCheckBox(SshBundle.message("ssh.editor.save.password"));
  protected final TextFieldWithBrowseButton myPrivateKeyFileField = new TextFieldWithBrowseButton();
  protected final JPasswordField myPassphraseField = new JPasswordField();
  protected final JBCheckBox myStorePassphraseCheckBox = new JBCheckBox(SshBundle.message("ssh.editor.save.passphrase"));
  protected final JBCheckBox myOpenSshConfigCheckBox = new JBCheckBox(SshBundle.message("ssh.editor.parse.config.file"));
  protected final JComboBox<StrictHostKeyChecking> myStrictHostKeyCheckingCombo = new JComboBox<>();
  protected final JButton myTestButton = new JButton(SshBundle.message("ssh.editor.test.connection"));

  private final JPanel myPanel = new JPanel(new GridBagLayout());
  private final JComponent[] myPasswordRow;
  private final JComponent[] myKeyPairRow;
  private @Nullable RemoteSdkEditorContainer myContainer;

  /**
   * @param showTestButton          whether the form has the button to test the connection
   * @param showOpenSshConfigOption whether the form offers to read the user's OpenSSH config file
   */
  protected SshCredentialsEditorBase(boolean showTestButton, boolean showOpenSshConfigOption, @NotNull Disposable parent) {
    myAuthTypeCombo.setRenderer(ListCellRenderersKt.textListCellRenderer(type -> type == null ? null : AuthTypeDescription.Companion.get(type).getLabel()));
    myStrictHostKeyCheckingCombo.addItem(null);
    for (StrictHostKeyChecking checking : StrictHostKeyChecking.values()) {
      myStrictHostKeyCheckingCombo.addItem(checking);
    }
    myStrictHostKeyCheckingCombo.setRenderer(SshConnectionConfigPatchFormKt.createStrictHostKeyCheckingListRenderer());
    myPrivateKeyFileField.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(myPrivateKeyFileField.getText());
      chooser.setFileHidingEnabled(false);
      if (chooser.showOpenDialog(myPanel) == JFileChooser.APPROVE_OPTION) {
        myPrivateKeyFileField.setText(chooser.getSelectedFile().getPath());
      }
    });

    GridBag bag = new GridBag().setDefaultWeightX(1, 1.0).setDefaultFill(GridBagConstraints.HORIZONTAL).setDefaultInsets(0, 2, 0, 2, 8);
    addRow(bag, "ssh.editor.host", myHostField);
    addRow(bag, "ssh.editor.port", myPortField);
    addRow(bag, "ssh.editor.username", myUsernameField);
    addRow(bag, "ssh.editor.auth.type", myAuthTypeCombo);
    myPasswordRow = new JComponent[]{addRow(bag, "ssh.editor.password", myPasswordField), myPasswordField, myStorePasswordCheckBox};
    myPanel.add(myStorePasswordCheckBox, bag.nextLine().next().next());
    myKeyPairRow = new JComponent[]{addRow(bag, "ssh.editor.private.key.file", myPrivateKeyFileField), myPrivateKeyFileField,
      addRow(bag, "ssh.editor.passphrase", myPassphraseField), myPassphraseField, myStorePassphraseCheckBox};
    myPanel.add(myStorePassphraseCheckBox, bag.nextLine().next().next());
    addRow(bag, "ssh.editor.strict.host.key.checking", myStrictHostKeyCheckingCombo);
    myPanel.add(myOpenSshConfigCheckBox, bag.nextLine().next().next());
    GridBag buttonCell = bag.nextLine().next().next();
    buttonCell.fill = GridBagConstraints.NONE;
    myPanel.add(myTestButton, buttonCell);
    myOpenSshConfigCheckBox.setVisible(showOpenSshConfigOption);
    myTestButton.setVisible(showTestButton);
    myAuthTypeCombo.addActionListener(e -> updateAuthTypeRows());
    updateAuthTypeRows();
  }

  private JLabel addRow(@NotNull GridBag bag, @NotNull String labelKey, @NotNull JComponent field) {
    JLabel label = new JLabel(SshBundle.message(labelKey));
    label.setLabelFor(field);
    myPanel.add(label, bag.nextLine().next());
    myPanel.add(field, bag.next());
    return label;
  }

  /** Only the fields of the way to authenticate chosen show. */
  private void updateAuthTypeRows() {
    for (JComponent component : myPasswordRow) component.setVisible(getAuthType() == AuthType.PASSWORD);
    for (JComponent component : myKeyPairRow) component.setVisible(getAuthType() == AuthType.KEY_PAIR);
    if (myContainer != null) myContainer.updateSize();
  }

  private @NotNull AuthType getAuthType() {
    return Objects.requireNonNullElse((AuthType)myAuthTypeCombo.getSelectedItem(), AuthType.PASSWORD);
  }

  /** The passphrase can be typed only for a key file that is encrypted, or that cannot be read to tell. */
  protected void updateNeedsPassphrase() {
    boolean needsPassphrase = isEncrypted(myPrivateKeyFileField.getText());
    myPassphraseField.setEnabled(needsPassphrase);
    myStorePassphraseCheckBox.setEnabled(needsPassphrase);
  }

  private static boolean isEncrypted(@NotNull String keyFile) {
    try {
      String text = Files.readString(Path.of(keyFile), StandardCharsets.ISO_8859_1);
      if (!text.contains("-----BEGIN OPENSSH PRIVATE KEY-----")) return text.contains("ENCRYPTED");
      // The OpenSSH format starts "openssh-key-v1\0", then the cipher's name as a length-prefixed string: "none" when not encrypted.
      byte[] key = Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", "").trim());
      int length = ((key[15] & 0xff) << 24) | ((key[16] & 0xff) << 16) | ((key[17] & 0xff) << 8) | (key[18] & 0xff);
      return !"none".equals(new String(key, 19, length, StandardCharsets.US_ASCII));
    }
    catch (IOException | RuntimeException e) {
      return true;
    }
  }

  public void setContainer(@NotNull RemoteSdkEditorContainer container) {
    myContainer = container;
  }

  public @NotNull JComponent getComponent() {
    return myPanel;
  }

  public @NotNull JComponent getPreferredFocusedComponent() {
    return myHostField;
  }

  public void resetEditorFrom(@NotNull T credentials) {
    myHostField.setText(credentials.getHost());
    myPortField.setText(credentials.getLiteralPort());
    myUsernameField.setText(credentials.getUserName());
    myAuthTypeCombo.setSelectedItem(credentials.getAuthType());
    myPasswordField.setText(credentials.getPassword());
    myStorePasswordCheckBox.setSelected(credentials.isStorePassword());
    myPrivateKeyFileField.setText(Objects.requireNonNullElse(credentials.getPrivateKeyFile(), ""));
    myPassphraseField.setText(credentials.getPassphrase());
    myStorePassphraseCheckBox.setSelected(credentials.isStorePassphrase());
    myOpenSshConfigCheckBox.setSelected(credentials.isOpenSshConfigUsageForced());
    myStrictHostKeyCheckingCombo.setSelectedItem(getStrictHostKeyChecking(credentials));
  }

  public void applyEditorTo(@NotNull T credentials) {
    credentials.setHost(myHostField.getText().trim());
    credentials.setLiteralPort(myPortField.getText().trim());
    credentials.setUserName(myUsernameField.getText().trim());
    credentials.setAuthType(getAuthType());
    credentials.setPassword(new String(myPasswordField.getPassword()));
    credentials.setStorePassword(myStorePasswordCheckBox.isSelected());
    credentials.setPrivateKeyFile(myPrivateKeyFileField.getText().trim());
    credentials.setPassphrase(new String(myPassphraseField.getPassword()));
    credentials.setStorePassphrase(myStorePassphraseCheckBox.isSelected());
    credentials.setOpenSshConfigUsageForced(myOpenSshConfigCheckBox.isSelected());
    StrictHostKeyChecking checking = (StrictHostKeyChecking)myStrictHostKeyCheckingCombo.getSelectedItem();
    if (checking != getStrictHostKeyChecking(credentials)) {
      SshConnectionConfigPatch old = credentials.getConnectionConfigPatch();
      SshConnectionConfigPatch patch = old == null ? new SshConnectionConfigPatch()
                                                   : new SshConnectionConfigPatch(old.getHostKeyVerifier(), old.getServerAliveInterval(),
                                                                                  old.getProxyParams(), old.getSshBackendLibrary());
      Boolean hashKnownHosts = old == null || old.getHostKeyVerifier() == null ? null : old.getHostKeyVerifier().getHashKnownHosts();
      patch.setHostKeyVerifier(checking == null && hashKnownHosts == null ? null : new SshConnectionConfigPatch.HostKeyVerifier(hashKnownHosts, checking));
      credentials.setConnectionConfigPatch(patch);
    }
  }

  public boolean isModified(@NotNull T credentials) {
    return !myHostField.getText().trim().equals(credentials.getHost()) ||
           !myPortField.getText().trim().equals(credentials.getLiteralPort()) ||
           !myUsernameField.getText().trim().equals(credentials.getUserName()) ||
           getAuthType() != credentials.getAuthType() ||
           !new String(myPasswordField.getPassword()).equals(Objects.requireNonNullElse(credentials.getPassword(), "")) ||
           myStorePasswordCheckBox.isSelected() != credentials.isStorePassword() ||
           !myPrivateKeyFileField.getText().trim().equals(Objects.requireNonNullElse(credentials.getPrivateKeyFile(), "")) ||
           !new String(myPassphraseField.getPassword()).equals(Objects.requireNonNullElse(credentials.getPassphrase(), "")) ||
           myStorePassphraseCheckBox.isSelected() != credentials.isStorePassphrase() ||
           myOpenSshConfigCheckBox.isSelected() != credentials.isOpenSshConfigUsageForced() ||
           myStrictHostKeyCheckingCombo.getSelectedItem() != getStrictHostKeyChecking(credentials);
  }

  private static @Nullable StrictHostKeyChecking getStrictHostKeyChecking(@NotNull MutableRemoteCredentials credentials) {
    SshConnectionConfigPatch patch = credentials.getConnectionConfigPatch();
    return patch == null || patch.getHostKeyVerifier() == null ? null : patch.getHostKeyVerifier().getStrictHostKeyChecking();
  }

  @Override
  public void dispose() {
  }
}
