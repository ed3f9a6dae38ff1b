/*
 * Builds a settings panel that pairs a "visible only for this project" checkbox with an
 * SshCredentialsEditorEx, both bound to one SshUiData item. reset loads the item into the
 * controls, isModified compares them with it, and apply writes them back through applyTo. applyTo
 * also turns an empty password or passphrase that is not stored into null. The editor is disposed
 * with the parent Disposable, and the optional updateTree callback runs when name-defining fields
 * change.
 */
package com.intellij.ssh.ui.unified;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.AuthType;
import com.intellij.remote.ui.RemoteSdkEditorContainer;
import com.intellij.ssh.SshBundle;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.ui.GridBag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SshExtendedCredentialsForm {
  private final JPanel myMainPanel;
  private final JBCheckBox myVisibilityCheckBox;

  private final SshCredentialsEditorEx credentialsForm;

  private final SshUiData myItem;

  public SshExtendedCredentialsForm(@NotNull SshUiData item,
                                    boolean showOnlyAppLevel,
                                    @Nullable Runnable updateTree,
                                    @NotNull Disposable parent) {
    GridBag bag = new GridBag().setDefaultWeightX(1, 1.0).setDefaultAnchor(GridBagConstraints.CENTER).setDefaultFill(GridBagConstraints.HORIZONTAL).setDefaultInsets(0, 4, 10, 0, 10);
    myMainPanel = new JPanel(new GridBagLayout());
    myVisibilityCheckBox = new JBCheckBox(SshBundle.message("ssh.credentials.form.visible.only.for.this.project"));
    myMainPanel.add(myVisibilityCheckBox, bag.nextLine().next());
    // Horizontal glue takes the rest of the checkbox row so the checkbox keeps its natural width.
    myMainPanel.add(Box.createHorizontalGlue(), bag.next().weightx(1.0).fillCell().coverLine());

    credentialsForm = new SshCredentialsEditorEx(parent);
    // Ties the editor's lifetime to the parent, so its listeners go away when the parent is
    // disposed.
    Disposer.register(parent, credentialsForm);
    if (updateTree != null) {
      credentialsForm.addListenerForNameDefiningFields(updateTree);
    }
    myMainPanel.add(credentialsForm.getComponent(), bag.nextLine().next().coverLine(2));

    // fill all excess space
    myMainPanel.add(Box.createVerticalGlue(), bag.nextLine().next().weighty(1).fillCell().coverLine());

    myItem = item;
    // Resizing requests from the editor are ignored, and disposal is delegated to the same parent.
    credentialsForm.setContainer(new RemoteSdkEditorContainer() {
      @Override
      public void updateSize() {
      }

      @NotNull
      @Override
      public Disposable getDisposable() {
        return parent;
      }
    });

    if (showOnlyAppLevel) {
      // Only hidden, not removed: apply and isModified still read the checkbox, so the
      // project-level flag loaded by reset is written back unchanged.
      myVisibilityCheckBox.setVisible(false);
    }
  }

  @NotNull
  public JComponent getPanel() {
    return myMainPanel;
  }

  public void reset() {
    myVisibilityCheckBox.setSelected(myItem.getConfig().isProjectLevel());
    credentialsForm.resetEditorFrom(myItem);
  }

  public void apply() {
    applyTo(myItem);
  }

  void applyTo(@NotNull SshUiData item) {
    item.getConfig().setProjectLevel(myVisibilityCheckBox.isSelected());
    credentialsForm.applyEditorTo(item);
    // For example, PASSWORD auth with storing off and password "" is saved as null. Because of the
    // else-if and the differing auth types, at most one of the two secrets is cleared.
    if (item.getAuthType() == AuthType.PASSWORD && !item.isStorePassword() && StringUtil.isEmpty(item.getPassword())) {
      item.setPassword(null);
    }
    else if (item.getAuthType() == AuthType.KEY_PAIR && !item.isStorePassphrase() && StringUtil.isEmpty(item.getPassphrase())) {
      item.setPassphrase(null);
    }
  }

  public boolean isModified() {
    // The visibility flag is kept outside the credentials editor, so it is compared here before
    // asking the editor.
    if (myItem.getConfig().isProjectLevel() != myVisibilityCheckBox.isSelected()) {
      return true;
    }
    return credentialsForm.isModified(myItem);
  }

  @NotNull
  public JComponent getPreferredFocusedComponent() {
    return credentialsForm.getPreferredFocusedComponent();
  }
}
