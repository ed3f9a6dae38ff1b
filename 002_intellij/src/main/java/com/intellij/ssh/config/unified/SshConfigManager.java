package com.intellij.ssh.config.unified;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteIntentReadAction;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.remote.AuthType;
import com.intellij.remote.PresentableId;
import com.intellij.ssh.SshApiBundle;
import com.intellij.ssh.ui.unified.SshUiData;
import com.intellij.util.messages.Topic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Manages SSH configurations of a project or of the application.
 */
public interface SshConfigManager {

  /**
   * Registered at both application and project level; TO_CHILDREN means an application-level
   * publish also reaches project-level subscribers.
   */
  @Topic.AppLevel
  @Topic.ProjectLevel
  Topic<Listener> SSH_CONFIGS = new Topic<>(Listener.class, Topic.BroadcastDirection.TO_CHILDREN);

  /**
   * BroadcastDirection.NONE delivers only to subscribers of the bus the event is published on.
   */
  Topic<SshConfigManager.SshConfigAuthListener> SSH_CONFIG_AUTH =
    new Topic<>(SshConfigManager.SshConfigAuthListener.class, Topic.BroadcastDirection.NONE);

  static @NotNull SshConfigManager getInstance(@Nullable Project project) {
    // A null project selects the application-level manager; otherwise the project-level one.
    var componentManager = project != null ? project : ApplicationManager.getApplication();
    SshConfigManager instance = componentManager.getServiceIfCreated(SshConfigManager.class);
    // A service already created is returned directly, so neither the modal task nor the getService
    // call below runs on later lookups.
    if (instance != null) return instance;

    // On the EDT the service is created under a modal progress
    if (ApplicationManager.getApplication().isDispatchThread()) {
      // The modal task creates the service under a non-cancellable progress dialog while the EDT
      // waits; the getService call after it then returns the instance the task built.
      WriteIntentReadAction.run(() -> new Task.Modal(project, SshApiBundle.message(
        "dialog.title.loading.ssh.credentials"), false) {

        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          componentManager.getService(SshConfigManager.class);
        }
      }.queue());
    }
    // Off the EDT, or after the modal task, this creates the service on first use or returns the
    // existing one.
    return componentManager.getService(SshConfigManager.class);
  }

  /**
   * Returns the tracked SSH configurations.
   */
  @NotNull
  @Unmodifiable
  List<SshConfig> getConfigs();

  /**
   * Returns the last saved UI configurations together with the current ones.
   */
  @NotNull
  ConfigsData getLastSavedAndCurrentData();

  /**
   * Sets the current SSH UI configurations.
   *
   * @param ui       list of current configurations
   * @param listener listener to notify about configuration changes
   */
  void setCurrentData(List<SshUiData> ui, @NotNull Listener listener);

  /**
   * Applies the given SSH UI configurations.
   *
   * @param sshUiData configurations to be applied
   * @param listener  listener to notify subscribers about configuration changes
   */
  void applyData(@NotNull List<SshUiData> sshUiData, @Nullable Listener listener);

  /**
   * Drops the current UI data set by setCurrentData.
   */
  void disposeCurrentData();

  /**
   * Returns SSH configuration with the given name.
   *
   * @param name name of the required configuration
   * @return configuration or {@code null} if there is no configuration with the given {@code name}
   */
  @Nullable
  SshConfig findConfigByName(String name);

  /**
   * Returns the configuration whose id equals the given one, or null if none matches.
   */
  @Nullable
  SshConfig findConfigById(String id);

  /**
   * Returns SSH configuration with the given presentableId.
   *
   * @param id presentableId of the required remote settings configuration or legacy SSH configuration
   * @return SSH configuration with the given presentableId, or {@code null} if none of the existing configurations match the presentableId
   */
  @Nullable
  SshConfig findConfig(@Nullable PresentableId id);

  /**
   * Returns SSH UI configuration with the given name.
   * <p>
   * <strong>Attention:</strong> returns UI configuration (see {@link SshUiData}).
   * Call {@link #findConfigByName} if you need {@link SshConfig}.
   *
   * @param name name of the required configuration
   * @return SSH UI configuration or {@code null} if there is no configuration with the given {@code name}
   */
  @Nullable
  SshUiData findCurrentDataByName(@Nullable String name);

  /**
   * Returns SSH UI configuration with the given presentableId.
   *
   * @param id presentableId of the required remote settings configuration or legacy SSH configuration
   * @return SSH UI configuration with the given presentableId, or {@code null} if none of the existing configurations match the presentableId
   */
  @Nullable
  SshUiData findCurrentData(@Nullable PresentableId id);

  /**
   * Returns the current UI configuration whose id equals the given one, or null if none matches.
   */
  @Nullable
  SshUiData findCurrentDataById(@Nullable String id);

  /**
   * Moves the given UI config into the list of available configurations.
   *
   * @param sshUiData UI SSH config to be placed to list of available configurations
   */
  @NotNull
  SshUiData moveDataConfig(@NotNull SshUiData sshUiData);

  /**
   * Registers OpenSSH configuration to be used in SSH-capable UI.
   *
   * @param isNew                true if it is first usage of the configuration (<b>add configuration</b> mode), false otherwise
   * @param name                 name of SSH configuration to register
   * @param userName             SSH username
   * @param host                 SSH server name
   * @param port                 port for SSH connection
   * @param authType             type of authorization
   * @param keyPath              path to private key
   * @param passphrase           passphrase for SSH connection
   * @param saveOnlyName         state of password/passphrase saving option
   * @param identityAgentEnabled whether an identity agent is used
   * @param identityAgentPath    path to the identity agent
   * @return registered SSH config
   */
  @NotNull
  SshConfig register(boolean isNew,
                     String name,
                     String host,
                     String port,
                     AuthType authType,
                     String userName,
                     String keyPath,
                     boolean saveOnlyName,
                     boolean identityAgentEnabled,
                     @Nullable String passphrase,
                     @Nullable String identityAgentPath);

  /**
   * Registers OpenSSH configuration to be used in SSH-capable UI.
   *
   * @param isNew                true if it is first usage of the configuration (<b>add configuration</b> mode), false otherwise
   * @param name                 name of SSH configuration to register
   * @param userName             SSH username
   * @param host                 SSH server name
   * @param port                 port for SSH connection
   * @param authType             type of authorization
   * @param keyPath              path to private key
   * @param savePassword         state of password saving option
   * @param identityAgentEnabled whether an identity agent is used
   * @param passPhraseSaved      state of passphrase saving option
   * @param passphrase           passphrase for SSH connection
   * @param identityAgentPath    path to the identity agent
   * @return registered SSH config
   */
  @NotNull
  SshConfig register(boolean isNew,
                     String name,
                     String host,
                     String port,
                     AuthType authType,
                     String userName,
                     String keyPath,
                     boolean savePassword,
                     boolean identityAgentEnabled,
                     boolean passPhraseSaved,
                     @Nullable String passphrase,
                     @Nullable String identityAgentPath);

  /**
   * Registers OpenSSH configuration to be used in SSH-capable UI.
   *
   * @param uiData UI OpenSSH configuration to register
   * @return registered SSH UI config
   */
  @NotNull
  SshUiData register(@NotNull SshUiData uiData);

  /**
   * Looks up a configuration through the initial mapping from an old name-based id.
   */
  @Nullable
  SshConfig getConfigFromInitialMappingNameToId(@NotNull String oldId);

  /**
   * Tells whether connecting with the named configuration may require a passphrase.
   */
  boolean isPassphraseMayBeRequired(String name);

  /**
   * Starts collecting calls to {@link Listener#sshConfigsChanged()} instead of delivering them immediately.
   */
  void startCollectingNotifications();

  /**
   * Handles the collected notifications about SSH configuration changes.
   *
   * @param send whether to send or remove possible notifications about SSH configuration changes ({@code true -} send, {@code false - }
   *             remove)
   */
  void handleNotifications(boolean send);


  /**
   * Holds the last saved and the current SSH UI configurations.
   */
  final class ConfigsData {

    @NotNull
    private final @Unmodifiable List<SshUiData> myLastSavedData;

    @NotNull
    private final @Unmodifiable List<SshUiData> myCurrentData;

    /**
     * Both lists hold the same single object, so it counts as saved and current at once.
     */
    public ConfigsData(@NotNull final SshUiData uiData) {
      myLastSavedData = Collections.singletonList(uiData);
      myCurrentData = Collections.singletonList(uiData);
    }

    /**
     * Empty state: nothing saved and nothing current.
     */
    public ConfigsData() {
      myLastSavedData = Collections.emptyList();
      myCurrentData = Collections.emptyList();
    }

    /**
     * The lists are stored as given without copying, so callers must not change them afterwards.
     */
    public ConfigsData(@NotNull @Unmodifiable final List<SshUiData> lastSavedData,
                       @NotNull @Unmodifiable final List<SshUiData> currentData) {
      this.myLastSavedData = lastSavedData;
      this.myCurrentData = currentData;
    }

    @NotNull
    public @Unmodifiable List<SshUiData> getLastSavedData() {
      return myLastSavedData;
    }

    @NotNull
    public @Unmodifiable List<SshUiData> getCurrentData() {
      return myCurrentData;
    }

    @NotNull
    public ConfigsData createWithCurrentData(@NotNull final List<SshUiData> newCurrentData) {
      // The last saved list is shared with the new instance, not copied; only the current list is
      // replaced.
      return new ConfigsData(myLastSavedData, newCurrentData);
    }

    /**
     * Neither instance is changed; the result lists this instance's entries first, followed by the
     * argument's, with duplicates kept.
     */
    public ConfigsData createMerged(final ConfigsData configsData) {
      final ArrayList<SshUiData> lastSavedData = new ArrayList<>(myLastSavedData);
      lastSavedData.addAll(configsData.myLastSavedData);
      final ArrayList<SshUiData> currentData = new ArrayList<>(myCurrentData);
      currentData.addAll(configsData.myCurrentData);
      return new ConfigsData(lastSavedData, currentData);
    }
  }

  /**
   * This interface reflects changes in SSH configuration list and interested clients may override
   * {@link Listener#sshConfigsChanged()} to handle such changes.
   */
  interface Listener {

    /**
     * Invoked when SSH configurations tracked by this manager have been changed.
     */
    default void sshConfigsChanged() {}
  }

  interface SshConfigAuthListener {

    /**
     * Called with the configuration as it was before its authentication data changed.
     */
    void sshConfigAuthDataChanged(@NotNull SshConfig previousConfig);
  }

  @Nullable
  static SshUiData findData(@Nullable PresentableId presentableId, @NotNull List<SshUiData> uiData) {
    // A null presentableId or one without an id matches nothing, so null is returned rather than
    // comparing against configs.
    if (presentableId == null || presentableId.getId() == null) return null;

    for (SshUiData data : uiData) {
      // The first entry with an equal config id wins, so with duplicate ids later entries are
      // never returned.
      if (presentableId.getId().equals(data.getConfig().getId())) return data;
    }
    return null;
  }
}
