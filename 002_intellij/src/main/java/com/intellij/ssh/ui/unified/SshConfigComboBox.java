/*
 * Shows the SSH configurations known to SshConfigManager in a combo box and lets the user edit or
 * clone the selected one in a settings dialog opened from the browse button. Each configuration is
 * wrapped in a DataWrapper. A name that has no stored configuration becomes a partial wrapper, and
 * a placeholder stands for "no selection". The component subscribes to the SSH_CONFIGS topic, so
 * each change refetches myData and rebuilds the model while keeping the selection by id, then by
 * name. changeData rebuilds the model and then runs the single optional change listener.
 */
package com.intellij.ssh.ui.unified;

import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.newEditor.SettingsDialogFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.PresentableId;
import com.intellij.ssh.SshBundle;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ssh.ui.SshUIUtil;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.intellij.ui.MutableCollectionComboBoxModel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.text.UniqueNameGenerator;
import com.intellij.util.ui.update.Activatable;
import com.intellij.util.ui.update.UiNotifyConnector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.JComboBox;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SshConfigComboBox extends ComboboxWithBrowseButton implements SshConfigManager.Listener {
  private static final Logger LOG = Logger.getInstance(SshConfigComboBox.class);

  /**
   * Passed to SshConfigManager.getInstance and to the settings dialog; set to null on dispose.
   */
  @Nullable private Project myProject;
  /**
   * Handed to the dialog's configurable as the visibility for configurations created there.
   */
  @NotNull private final SshConfigVisibility myDefaultVisibility;
  /**
   * At most one listener; it runs on item selection changes and at the end of every changeData.
   */
  private Runnable myChangesListener;
  /**
   * Snapshot of last saved and current configuration data, replaced in sshConfigsChanged and read
   * by edit, reload and the change handler.
   */
  private SshConfigManager.ConfigsData myData;

  public SshConfigComboBox(@Nullable Project project, @NotNull Disposable parent, @NotNull SshConfigVisibility defaultVisibility) {
    // A null or default project is accepted only with App visibility, since there is no project to
    // hold project-level configurations.
    LOG.assertTrue((project != null && !project.isDefault()) || defaultVisibility == SshConfigVisibility.App,
                   "Form without project can't create project-level ssh configurations");
    myDefaultVisibility = defaultVisibility;

    myProject = project;
    // Ties this component's disposal to the parent.
    Disposer.register(parent, this);
    // Until changeData finds a real entry, the combo is sized to the placeholder text.
    getMyComboBox().setPrototypeDisplayValue(new NothingSelectedDataWrapper(true));

    getMyComboBox().setRenderer(SshUIUtil.createDataWrapperRenderer());
    getMyComboBox().setModel(new MutableCollectionComboBoxModel<>());
    getComboBox().addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Swing fires both DESELECTED and SELECTED when the selection moves from one item to
        // another, so the listener can run twice for one change.
        if (e.getStateChange() != ItemEvent.SELECTED && e.getStateChange() != ItemEvent.DESELECTED) {
          return;
        }
        runChangeListener();
      }
    });

    // The model is still empty after construction; callers fill it through reload, select or a
    // configuration change event.
    myData = SshConfigManager.getInstance(myProject).getLastSavedAndCurrentData();
    // Uses the same project test as the assertion above; the connection belongs to the parent, so
    // the subscription ends when the parent is disposed.
    MessageBus bus = (project != null && !project.isDefault()) ? project.getMessageBus() : ApplicationManager.getApplication().getMessageBus();
    bus.connect(parent).subscribe(SshConfigManager.SSH_CONFIGS, this);

    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        edit(false);
      }
    });
  }

  /**
   * When clone is true, the dialog opens with a copy of the selection added as a new entry; on OK
   * the combo reloads and selects whatever the dialog last selected.
   */
  public void edit(boolean clone) {
    DataWrapper wrapper = getSelectedWrapper();
    // The placeholder and partial wrappers carry no data, so selected is null for them.
    SshUiData selected = wrapper == null ? null : wrapper.getData();

    final SshConfigConfigurable configurable = new SshConfigConfigurable.ComboBoxConfigurable(myProject, selected, myData, myDefaultVisibility);

    String dimensionKey = ShowSettingsUtilImpl.createDimensionKey(configurable);
    DialogWrapper editor = SettingsDialogFactory.getInstance().create(myProject, dimensionKey, configurable, true, false);

    // The configurable is reset only when the dialog content is first shown, not at construction
    // time.
    UiNotifyConnector.Once.installOn(editor.getContentPane(), new Activatable() {
      @Override
      public void showNotify() {
        SshConfigManager.ConfigsData currentData = myData;
        SshUiData selectedData = selected;
        // A partial wrapper names a configuration that is absent from myData. Fresh data is built
        // from its name, id and visibility and merged into a copy of the data, so the dialog can
        // show and select it.
        if (wrapper != null && !wrapper.isConfigured()) {
          SshUiData data = SshUiData.createData(wrapper.getName(), wrapper.getId(), wrapper.getVisibility());
          selectedData = data;
          currentData = currentData.createMerged(
            new SshConfigManager.ConfigsData(Collections.emptyList(), Collections.singletonList(data)));
        }
        configurable.resetFromData(currentData);
        if (clone && selectedData != null) {
          SshUiData cloned = selectedData.clone();
          SshConfig config = cloned.getConfig();

          // A new random id keeps the copy from matching the source configuration in id lookups.
          config.setId(UUID.randomUUID().toString());
          // Names are collected from the merged data, so a partial entry's name also counts as
          // taken when the unique name is generated.
          Set<String> names = ContainerUtil.map2Set(currentData.getCurrentData(), (c) -> c.getName());
          String name = UniqueNameGenerator.generateUniqueName(config.getName(), names);
          config.setCustomName(name);

          configurable.add(cloned);
        } else {
          configurable.select(selectedData);
        }
      }
    });

    // Cancel leaves the combo and myData untouched.
    boolean ok = editor.showAndGet();
    if (!ok) return;
    SshUiData data = configurable.getLastSelectedData();
    // If the dialog ends with nothing selected, reload shows the placeholder.
    if (data == null) {
      reload();
    }
    else {
      reload(data.getConfig().createPresentableId(), data.getConfig().getVisibility());
    }
  }
  
  private void runChangeListener() {
    if (myChangesListener != null) {
      myChangesListener.run();
    }
  }

  /**
   * Calling this a second time fails the assertion and then replaces the previous listener.
   */
  public void setDataListener(@NotNull Runnable listener) {
    LOG.assertTrue(myChangesListener == null, "Only one listener is supported so far");
    myChangesListener = listener;
  }

  /**
   * The child component of ComboboxWithBrowseButton is the combo box itself; the cast assumes it
   * holds DataWrapper items.
   */
  @NotNull
  private JComboBox<DataWrapper> getMyComboBox() {
    //noinspection ConstantConditions
    return (JComboBox<DataWrapper>)getChildComponent();
  }

  @Nullable
  public PresentableId getSelectedPresentableId() {
    DataWrapper item = getSelectedWrapper();
    if (item == null) return null;
    // For a partial wrapper, the id is dropped here and only the name is returned; the method
    // below keeps the id.
    if (item.getData() == null) return PresentableId.createId(null, item.getName());
    return item.getData().getConfig().createPresentableId();
  }

  @Nullable
  public Pair<@Nullable SshUiData, @NotNull String> getSelectedUiDataAndName() {
    DataWrapper item = getSelectedWrapper();
    if (item == null) return null;
    return Pair.create(item.getData(), item.getName());
  }

  @Nullable
  public Pair<@Nullable SshUiData, PresentableId> getSelectedUiDataAndPresentableId() {
    DataWrapper item = getSelectedWrapper();
    if (item == null) return null;

    return Pair.create(item.getData(), PresentableId.createId(item.getId(), item.getName()));
  }

  @Nullable
  public SshConfig getSelectedSshConfig() {
    DataWrapper item = getSelectedWrapper();
    if (item == null) return null;
    SshUiData data = item.getData();
    if (data == null) return null;
    // Returns a clone, not the config instance held by the wrapper in the model.
    return data.getConfig().clone();
  }

  @Nullable
  private DataWrapper getSelectedWrapper() {
    Object item = getMyComboBox().getSelectedItem();
    // The placeholder counts as no selection, so every getter returns null for it.
    return item instanceof DataWrapper && !(item instanceof NothingSelectedDataWrapper) ? (DataWrapper)item : null;
  }

  /**
   * Selects without rebuilding the model. For null, an existing placeholder is reused, or one is
   * appended; its text depends on whether the list was empty. Otherwise, an item with the same id
   * is selected, or a partial wrapper for the config is appended, whose getData is then null.
   */
  public void select(@Nullable SshConfig sshConfigToSelect) {
    DataWrapper itemToSelect = null;
    MutableCollectionComboBoxModel<DataWrapper> model = getComboBoxModel();
    List<DataWrapper> items = model.getItems();

    if (sshConfigToSelect == null) {
      for (DataWrapper item : items) {
        if (item instanceof NothingSelectedDataWrapper) {
          itemToSelect = item;
          break;
        }
      }
      if (itemToSelect == null) {
        itemToSelect = new NothingSelectedDataWrapper(items.isEmpty());
        model.add(itemToSelect);
      }
    } else {
      for (DataWrapper item : items) {
        // Placeholder ids are null, so they never match here.
        if (sshConfigToSelect.getId().equals(item.getId())) {
          itemToSelect = item;
          break;
        }
      }
      if (itemToSelect == null) {
        itemToSelect = wrap(sshConfigToSelect);
        model.add(itemToSelect);
      }
    }


    getComboBox().setSelectedItem(itemToSelect);
  }

  public void reload() {
    // No data and no name are passed, so the placeholder ends up selected; the visibility argument
    // has no effect in that case.
    changeData(myData.getCurrentData(), null, null, SshConfigVisibility.Project);
  }

  public void reload(@Nullable PresentableId configToSelect, SshConfigVisibility configVisibility) {
    List<SshUiData> currentData = myData.getCurrentData();

    // If no data matches but configToSelect has a name, changeData appends a partial entry for it.
    SshUiData dataToSelect = SshConfigManager.findData(configToSelect, currentData);
    changeData(currentData, dataToSelect, configToSelect, configVisibility);
  }

  /**
   * Replaces all model items with wrappers for currentData. It selects the one for dataToSelect,
   * otherwise a partial entry built from nonExistingNameToSelect, otherwise a placeholder.
   */
  private void changeData(@NotNull List<SshUiData> currentData, @Nullable SshUiData dataToSelect,
                          @Nullable PresentableId nonExistingNameToSelect, SshConfigVisibility configVisibility) {
    List<DataWrapper> wrappers = new ArrayList<>(currentData.size());
    DataWrapper selection = null;
    for (final SshUiData datum : currentData) {
      DataWrapper wrap = wrap(datum);
      wrappers.add(wrap);
      // Compares by identity, so dataToSelect must be an element of currentData; both callers find
      // it by searching that same list.
      if (datum == dataToSelect) {
        selection = wrap;
      }
    }
    if (selection == null) {
      if (nonExistingNameToSelect != null && nonExistingNameToSelect.getName() != null) {
        selection = wrap(nonExistingNameToSelect.getName(), nonExistingNameToSelect.getId(), configVisibility);
        wrappers.add(selection);
      }
      else {
        // The placeholder is selected but not added to the items; it reads "create" when the list
        // is empty and "select" otherwise.
        selection = new NothingSelectedDataWrapper(wrappers.isEmpty());
      }
    }


    MutableCollectionComboBoxModel<DataWrapper> model = getComboBoxModel();
    model.update(wrappers);
    model.setSelectedItem(selection);

    // Once any real entry exists, the prototype size is dropped so the combo sizes to its items;
    // nothing here sets it again.
    if (wrappers.size() > 1 || (wrappers.size() == 1 && !(wrappers.get(0) instanceof NothingSelectedDataWrapper))) {
      getMyComboBox().setPrototypeDisplayValue(null);
    }
    runChangeListener();
  }

  private MutableCollectionComboBoxModel<DataWrapper> getComboBoxModel() {
    return (MutableCollectionComboBoxModel<DataWrapper>)getMyComboBox().getModel();
  }

  /**
   * A null name asks whether nothing is selected, the placeholder included. Otherwise the selected
   * wrapper's getName is compared, which for a real entry is the data's name.
   */
  public boolean isSelected(@Nullable final String nameToSelect) {
    DataWrapper wrapper = getSelectedWrapper();

    if (nameToSelect == null) {
      return wrapper == null;
    }
    else {
      if (wrapper == null) return false;
      return StringUtil.equals(nameToSelect, wrapper.getName()) ;
    }
  }

  @Override
  public void dispose() {
    super.dispose();

    myChangesListener = null;
    myProject = null;
  }

  /**
   * Keeps the user's choice across changes. For example, if "prod" was selected and has been
   * deleted, neither the id nor the name is found, so a partial "prod" entry with its old id and
   * visibility is appended and stays selected.
   */
  @Override
  public void sshConfigsChanged() {
    myData = SshConfigManager.getInstance(myProject).getLastSavedAndCurrentData();
    List<SshUiData> currentData = myData.getCurrentData();

    DataWrapper initiallySelectedWrapper = getSelectedWrapper();
    SshUiData newSelectedData = null;
    if (initiallySelectedWrapper != null) {
      SshUiData selectedData = initiallySelectedWrapper.getData();
      if (selectedData != null) {
        // The id lookup comes first, so a renamed configuration stays selected.
        newSelectedData = SshUiData.findById(currentData, selectedData.getConfig().getId());
      }
      if (newSelectedData == null) {
        newSelectedData = SshUiData.findByName(currentData, initiallySelectedWrapper.getName());
      }
    }
    PresentableId nonExistentNameToSelect = null;
    SshConfigVisibility visibility = SshConfigVisibility.Project;
    if (initiallySelectedWrapper != null && newSelectedData == null) {
      nonExistentNameToSelect = PresentableId.createId(initiallySelectedWrapper.getId(), initiallySelectedWrapper.getName());
      visibility = initiallySelectedWrapper.getVisibility();
    }
    changeData(currentData, newSelectedData, nonExistentNameToSelect, visibility);
  }

  /**
   * Full entry backed by stored data; the two overloads below make partial entries without data.
   */
  private static DataWrapper wrap(@NotNull SshUiData data) {
    return new DataWrapperImpl(data);
  }

  private static DataWrapper wrap(@NotNull String name, @Nullable String id, @NotNull SshConfigVisibility visibility) {
    return new PartialDataWrapper(name, id, visibility);
  }
  private static DataWrapper wrap(@NotNull SshConfig config) {
    // Visibility is derived from the config's project-level flag.
    return new PartialDataWrapper(config.getName(), config.getId(), config.isProjectLevel() ? SshConfigVisibility.Project : SshConfigVisibility.App);
  }

  /**
   * Returns getName of every model item, including a placeholder if select(null) added one.
   */
  @NotNull
  public List<String> getElements() {
    List<String> result = new ArrayList<>();

    JComboBox<DataWrapper> comboBox = getMyComboBox();
    for (int i = 0; i < comboBox.getItemCount(); i++) {
      DataWrapper wrapper = comboBox.getItemAt(i);
      result.add(wrapper.getName());
    }
    return result;
  }

  @ApiStatus.Internal
  public interface DataWrapper extends Cloneable {
    boolean isConfigured();

    @NotNull
    @NonNls
    String getName();

    @NotNull
    @Nls
    String getPresentableName();

    @Nullable
    SshUiData getData();

    @Nullable
    String getId();

    @NotNull
    SshConfigVisibility getVisibility();

    @NotNull
    DataWrapper clone();
  }

  /**
   * Entry for a configuration known only by name, with an optional id and visibility. It has no
   * data, and isConfigured returns false, which makes edit build data for it.
   */
  private static final class PartialDataWrapper implements DataWrapper {
    @NotNull
    @NlsSafe private final String myName;
    @Nullable
    private final String myId;
    private final SshConfigVisibility myVisibility;

    private PartialDataWrapper(@NotNull String name, @Nullable String id, @NotNull SshConfigVisibility visibility) {
      myName = name;
      myId = id;
      myVisibility = visibility;
    }

    @Override
    public boolean isConfigured() {
      return false;
    }

    @Override
    @NotNull
    @NonNls
    public String getName() {
      return myName;
    }

    @Override
    @NotNull
    public @Nls String getPresentableName() {
      return myName;
    }

    @Override
    @Nullable
    public SshUiData getData() {
      return null;
    }

    @Nullable
    @Override
    public String getId() {
      return myId;
    }

    @NotNull
    @Override
    public SshConfigVisibility getVisibility() {
      return myVisibility;
    }

    @NotNull
    @Override
    public DataWrapper clone() {
      try {
        return (DataWrapper)super.clone();
      }
      catch (CloneNotSupportedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @ApiStatus.Internal
  public static final class NothingSelectedDataWrapper implements DataWrapper {
    private final boolean isEmpty;

    private NothingSelectedDataWrapper(boolean empty) {
      isEmpty = empty;
    }

    @Override
    public boolean isConfigured() {
      return true;
    }

    @NotNull
    @NonNls
    @Override
    public String getName() {
      return isEmpty ? SshBundle.message("ssh.combo.create.configuration")
                     : SshBundle.message("ssh.combo.select.configuration");
    }

    @Override
    public @NotNull @Nls String getPresentableName() {
      return isEmpty ? SshBundle.message("ssh.combo.create.configuration")
                     : SshBundle.message("ssh.combo.select.configuration");
    }

    @Override
    public @Nullable SshUiData getData() {
      return null;
    }

    @Override
    public @Nullable String getId() {
      return null;
    }

    @Override
    public @NotNull SshConfigVisibility getVisibility() {
      return SshConfigVisibility.Project;
    }

    @NotNull
    @Override
    public DataWrapper clone() {
      try {
        return (DataWrapper)super.clone();
      }
      catch (CloneNotSupportedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Entry backed by stored SshUiData; its name, id and visibility are read from that data on each
   * call.
   */
  private static final class DataWrapperImpl implements DataWrapper {
    @NotNull
    private SshUiData myData;

    private DataWrapperImpl(@NotNull SshUiData data) {
      myData = data;
    }

    @Override
    public boolean isConfigured() {
      return true;
    }

    @NotNull
    @NonNls
    @Override
    public String getName() {
      return myData.getName();
    }

    @NotNull
    @Override
    public @Nls String getPresentableName() {
      return myData.getConfig().getPresentableFullName();
    }

    @NotNull
    @Override
    public SshUiData getData() {
      return myData;
    }

    @NotNull
    @Override
    public String getId() {
      return myData.getConfig().getId();
    }

    @NotNull
    @Override
    public SshConfigVisibility getVisibility() {
      return myData.getConfig().isProjectLevel() ? SshConfigVisibility.Project : SshConfigVisibility.App;
    }

    @NotNull
    @Override
    public DataWrapper clone() {
      DataWrapperImpl clone;
      try {
        clone = (DataWrapperImpl)super.clone();
        // The data is cloned too, so a cloned wrapper does not share its SshUiData instance with
        // the original.
        clone.myData = clone.myData.clone();
        return clone;
      }
      catch (CloneNotSupportedException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
