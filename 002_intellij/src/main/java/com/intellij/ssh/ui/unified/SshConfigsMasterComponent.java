/*
 * Keeps a Swing list of cloned SSH configurations beside a details pane that shows one lazily
 * built form for the selected item. Forms write their fields into the clones only when applyForms
 * runs, which isModified, apply, getSelectedItem and nameChanged each do first. resetFromData
 * replaces the clones and discards every form together with their shared Disposable. apply
 * validates all clones, records copies as both the last saved and the current data, and passes the
 * list to the SSH config manager.
 */
package com.intellij.ssh.ui.unified;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ssh.SshBundle;
import com.intellij.ssh.config.unified.ErrorMessageAndField;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ssh.config.unified.SshCredentialsVerifier;
import com.intellij.ui.dsl.listCellRenderer.ListCellRenderersKt;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The list of SSH configurations with the form of the one selected. Edits stay in working copies until {@link #apply()} hands
 * them to the {@link SshConfigManager}.
 */
public class SshConfigsMasterComponent {
  protected final @NotNull Project myProject;
  private final @NotNull SshConfigVisibility myDefaultVisibility;
  private final DefaultListModel<SshUiData> myModel = new DefaultListModel<>();
  private final JList<SshUiData> myList = new JList<>(myModel);
  private final JPanel myDetails = new JPanel(new BorderLayout());
  /**
   * Keyed by identity, so an edited item still finds its form after its fields change, and clones
   * made by resetFromData never match old forms.
   */
  private final Map<SshUiData, SshExtendedCredentialsForm> myForms = new IdentityHashMap<>();
  /**
   * The baseline for isModified; apply replaces it with fresh copies, so later edits to the listed
   * items do not change it.
   */
  private @NotNull SshConfigManager.ConfigsData myData = new SshConfigManager.ConfigsData();
  /**
   * Parent of every form; created on first display and disposed by disposeForms.
   */
  private @Nullable Disposable myDisposable;
  private @Nullable JComponent myComponent;

  public SshConfigsMasterComponent(@NotNull Project project, @NotNull SshConfigVisibility defaultVisibility) {
    myProject = project;
    myDefaultVisibility = defaultVisibility;
    myList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myList.setCellRenderer(ListCellRenderersKt.textListCellRenderer(data -> data == null ? null : data.getConfig().getPresentableFullName()));
    // Each selection change swaps the form shown in the details pane.
    myList.addListSelectionListener(e -> showSelected());
  }

  public @NotNull JComponent createComponent() {
    // Built once; disposeUIResources clears it so the next call builds a new split pane around the
    // same list.
    if (myComponent == null) {
      JButton add = new JButton(SshBundle.message("ssh.configurations.add"));
      add.addActionListener(e -> {
        SshConfig config = new SshConfig(true);
        // The button's configuration is project level only when the default visibility is Project.
        config.setProjectLevel(myDefaultVisibility == SshConfigVisibility.Project);
        onItemCreated(SshUiData.create(config, false));
      });
      JButton remove = new JButton(SshBundle.message("ssh.configurations.remove"));
      remove.addActionListener(e -> removeSelected());
      JPanel buttons = new JPanel();
      buttons.add(add);
      buttons.add(remove);
      JPanel master = new JPanel(new BorderLayout());
      master.add(buttons, BorderLayout.NORTH);
      master.add(new JScrollPane(myList), BorderLayout.CENTER);
      myComponent = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, master, myDetails);
    }
    return myComponent;
  }

  /** The configurations become the current ones of [data], as working copies. */
  public void resetFromData(@NotNull SshConfigManager.ConfigsData data) {
    // Taken before the model is replaced, so the same configuration id can be selected again among
    // the new clones.
    SshUiData selected = getSelectedItem();
    myData = data;
    // Old forms are bound to items that are about to go, so they are dropped and disposed before
    // the list is refilled.
    disposeForms();
    myModel.clear();
    for (SshUiData item : data.getCurrentData()) {
      // Clones keep edits out of the caller's data until apply.
      myModel.addElement(item.clone());
    }
    selectItem(selected);
  }

  public void reset() {
    resetFromData(myData);
  }

  public boolean isModified() {
    applyForms();
    // Compares the whole list, so an added, removed or reordered configuration also counts as a
    // change.
    return !getItems().equals(myData.getLastSavedData());
  }

  public void apply() throws ConfigurationException {
    applyForms();
    List<SshUiData> items = getItems();
    for (SshUiData item : items) {
      // The first invalid item is selected and its error thrown, so nothing is saved while any
      // item fails.
      ErrorMessageAndField error = SshCredentialsEditorEx.validate(item, SshCredentialsVerifier.ValidationMode.WITHOUT_STRICT_CREDENTIALS);
      if (error != null) {
        selectItem(item);
        throw new ConfigurationException(item.getConfig().getPresentableFullName() + ": " + error.errorMessage());
      }
    }
    List<SshUiData> saved = new ArrayList<>();
    for (SshUiData item : items) {
      saved.add(item.clone());
    }
    // Both lists are the same new copies, separate from the items left in the model.
    myData = new SshConfigManager.ConfigsData(saved, saved);
    // The default project passes null to the manager instead of a project.
    SshConfigManager.getInstance(myProject.isDefault() ? null : myProject).applyData(items, null);
  }

  /** Selects the configuration of [data]'s id; the first where it is null or not listed. */
  public void selectItem(@Nullable SshUiData data) {
    SshUiData found = data == null ? null : SshUiData.findById(getItems(), data.getConfig().getId());
    // With an empty model this stays null and the list is cleared.
    if (found == null && !myModel.isEmpty()) found = myModel.get(0);
    myList.setSelectedValue(found, true);
    // Setting a null selection may not fire the listener, so the details pane is cleared
    // explicitly.
    if (found == null) showSelected();
  }

  public @Nullable SshUiData getSelectedItem() {
    applyForms();
    return myList.getSelectedValue();
  }

  /** Lists [newItem] and selects it. */
  public void onItemCreated(@NotNull SshUiData newItem) {
    myModel.addElement(newItem);
    myList.setSelectedValue(newItem, true);
  }

  private void removeSelected() {
    SshUiData selected = myList.getSelectedValue();
    if (selected == null) return;
    // Read before removal; with three items and the last removed, index 2 becomes min(2, 1) = 1.
    int index = myList.getSelectedIndex();
    myModel.removeElement(selected);
    SshExtendedCredentialsForm form = myForms.remove(selected);
    // The details pane held that form's panel, so it is emptied.
    if (form != null) myDetails.removeAll();
    if (!myModel.isEmpty()) myList.setSelectedIndex(Math.min(index, myModel.size() - 1));
    else showSelected();
  }

  private void showSelected() {
    myDetails.removeAll();
    SshUiData selected = myList.getSelectedValue();
    if (selected != null) {
      if (myDisposable == null) myDisposable = Disposer.newDisposable(SshConfigsMasterComponent.class.getName());
      SshExtendedCredentialsForm form = myForms.computeIfAbsent(selected, item -> {
        // Each new form is reset from its item once; later displays reuse it and keep its
        // unapplied edits.
        SshExtendedCredentialsForm created = new SshExtendedCredentialsForm(item, myProject.isDefault(), this::nameChanged, myDisposable);
        created.reset();
        return created;
      });
      myDetails.add(form.getPanel(), BorderLayout.CENTER);
    }
    myDetails.revalidate();
    myDetails.repaint();
  }

  /** The list shows a configuration by its host, port and user, so it is drawn again as they are typed. */
  private void nameChanged() {
    applyForms();
    myList.repaint();
  }

  private void applyForms() {
    for (SshExtendedCredentialsForm form : myForms.values()) {
      form.apply();
    }
  }

  private @NotNull List<SshUiData> getItems() {
    return Collections.list(myModel.elements());
  }

  private void disposeForms() {
    // Forms are not applied here, so their unapplied edits are lost.
    myForms.clear();
    myDetails.removeAll();
    if (myDisposable != null) {
      Disposer.dispose(myDisposable);
      myDisposable = null;
    }
  }

  public void disposeUIResources() {
    disposeForms();
    myComponent = null;
  }

  /**
   * The page of the settings: new configurations belong to the project where there is one, and the list follows changes made
   * elsewhere while nothing is edited here.
   */
  public static final class MainSshConfigsMasterComponent extends SshConfigsMasterComponent implements SshConfigManager.Listener {
    public MainSshConfigsMasterComponent(@NotNull Project project) {
      // The default project has no project level of its own, so new configurations go to the
      // application.
      super(project, project.isDefault() ? SshConfigVisibility.App : SshConfigVisibility.Project);
    }

    @Override
    public void sshConfigsChanged() {
      // isModified first applies the forms; the list is reloaded only when nothing differs from
      // the last saved data, so unsaved edits are never overwritten.
      if (!isModified()) {
        resetFromData(SshConfigManager.getInstance(myProject.isDefault() ? null : myProject).getLastSavedAndCurrentData());
      }
    }
  }
}
