/*
 * Settings page for SSH configurations that lazily builds a master component and forwards
 * isModified, apply, reset, selection and item creation to it. When the UI is disposed it
 * remembers the selected item so getLastSelectedData still answers afterwards. Main builds its
 * component from the data SshConfigManager last saved and keeps it updated through a message bus
 * subscription tied to a disposable that is replaced on each disposal. ComboBoxConfigurable builds
 * its component from data and a default visibility given at construction, with no subscription.
 */
package com.intellij.ssh.ui.unified;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.ssh.SshBundle;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ssh.ui.SshUIUtil;
import com.intellij.util.messages.MessageBus;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SshConfigConfigurable implements SearchableConfigurable, Configurable.NoScroll {
  @NonNls
  public static final String SSH_CONFIGURABLE_ID = "ssh.settings";

  @NotNull
  final Project myProject;
  @Nullable
  private final SshUiData mySelect;
  protected SshConfigsMasterComponent myComponent;
  @Nullable
  private SshUiData myLastSelectedItem;

  /**
   * Private, so only the nested classes can extend it; a null project is replaced by the default
   * project.
   */
  private SshConfigConfigurable(@Nullable Project project,
                                @Nullable SshUiData select) {
    myProject = project == null ? ProjectManager.getInstance().getDefaultProject() : project;
    mySelect = select;
  }

  @Override
  public @NotNull String getId() {
    return SSH_CONFIGURABLE_ID;
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Title)
  public String getDisplayName() {
    return SshBundle.message("ssh.configurable.title");
  }

  @Override
  public @Nullable JComponent createComponent() {
    // Built once per UI lifetime; the initial selection mySelect is reapplied on each rebuild, not
    // the item saved at the last disposal.
    if (myComponent == null) {
      myComponent = doCreateComponent(myProject);
      myComponent.selectItem(mySelect);
    }
    return myComponent.createComponent();
  }

  protected abstract @NotNull SshConfigsMasterComponent doCreateComponent(@NotNull Project project);

  /**
   * isModified, apply and reset need createComponent to have run since the last
   * disposeUIResources, because myComponent is null otherwise.
   */
  @Override
  public boolean isModified() {
    return myComponent.isModified();
  }

  @Override
  public void apply() throws ConfigurationException {
    myComponent.apply();
  }

  @Override
  public void reset() {
    myComponent.reset();
  }

  protected void resetFromData(SshConfigManager.@NotNull ConfigsData lastSavedAndCurrentData) {
    myComponent.resetFromData(lastSavedAndCurrentData);
  }

  public void select(@Nullable SshUiData data) {
    myComponent.selectItem(data);
  }

  public void add(SshUiData newItem) {
    myComponent.onItemCreated(newItem);
  }

  @Override
  public void disposeUIResources() {
    if (myComponent != null) {
      // Saved before disposal so getLastSelectedData keeps working once myComponent is null.
      myLastSelectedItem = myComponent.getSelectedItem();
      myComponent.disposeUIResources();
      myComponent = null;
    }
  }

  @Nullable
  @Override
  public String getHelpTopic() {
    return "Settings_Tools_SSH_Configurations";
  }

  public @Nullable
  SshUiData getLastSelectedData() {
    // Gives the live selection while the UI exists, otherwise the one saved at disposal.
    return myComponent == null ? myLastSelectedItem : myComponent.getSelectedItem();
  }

  public static final class Main extends SshConfigConfigurable {

    public static final class Provider extends ConfigurableProvider {
      private final Project myProject;

      public Provider(Project project) {
        myProject = project;
      }

      @Override
      public @NotNull Configurable createConfigurable() {
        return new Main(myProject);
      }

      @Override
      public boolean canCreateConfigurable() {
        // The page is offered only when SshUIUtil reports SSH as available.
        return SshUIUtil.isSshLegallyAvailable();
      }
    }

    /**
     * Parent of the message bus connection; disposing it drops the component's SSH_CONFIGS
     * subscription.
     */
    private Disposable myDisposable = Disposer.newDisposable(Main.class.getName());

    public Main(@NotNull Project project) {
      super(project, null);
    }

    @Override
    protected @NotNull SshConfigsMasterComponent doCreateComponent(@NotNull Project project) {
      SshConfigsMasterComponent.MainSshConfigsMasterComponent component =
        new SshConfigsMasterComponent.MainSshConfigsMasterComponent(project);
      component.resetFromData(SshConfigManager.getInstance(myProject).getLastSavedAndCurrentData());
      // The default project listens on the application bus, other projects on their own bus.
      MessageBus bus = project.isDefault() ? ApplicationManager.getApplication().getMessageBus() : project.getMessageBus();
      bus.connect(myDisposable).subscribe(SshConfigManager.SSH_CONFIGS, component);
      return component;
    }


    @Override
    public void disposeUIResources() {
      // Disposing ends the old subscription, and the fresh disposable gives the next
      // doCreateComponent a live parent for its new connection.
      Disposer.dispose(myDisposable);
      myDisposable = Disposer.newDisposable(Main.class.getName());
      super.disposeUIResources();
    }
  }

  public static class ComboBoxConfigurable extends SshConfigConfigurable {

    @NotNull
    private final SshConfigManager.ConfigsData myData;
    private final SshConfigVisibility myDefaultVisibility;

    public ComboBoxConfigurable(@Nullable Project project,
                                @Nullable SshUiData select,
                                SshConfigManager.@NotNull ConfigsData data,
                                @NotNull SshConfigVisibility defaultVisibility) {
      super(project, select);
      myData = data;
      myDefaultVisibility = defaultVisibility;
    }

    @Override
    protected @NotNull SshConfigsMasterComponent doCreateComponent(@NotNull Project project) {
      // No bus subscription here, so the component shows only myData unless resetFromData is
      // called.
      SshConfigsMasterComponent configurable = new SshConfigsMasterComponent(project, myDefaultVisibility);
      configurable.resetFromData(myData);
      return configurable;
    }


  }
}
