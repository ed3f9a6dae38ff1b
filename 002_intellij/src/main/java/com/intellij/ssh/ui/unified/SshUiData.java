/*
 * Wraps an SshConfig together with its secrets (password, passphrase and their save flags) for UI
 * editing, exposing both through MutableRemoteCredentials. Connection settings are delegated
 * straight to the config, while secrets live in an AuthData held behind a CompletableFuture. This
 * lets create load them from the password safe in the background, and getAuthData waits for that
 * load on first use. Every secret getter, setter, equals and hashCode therefore blocks until the
 * load finishes. Edited secrets stay in memory until one of the save paths writes them back
 * through the config.
 */
package com.intellij.ssh.ui.unified;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.AuthType;
import com.intellij.remote.MutableRemoteCredentials;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.SshConnectionConfigPatch;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfig.AuthData;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.util.SlowOperations;
import com.intellij.util.concurrency.SequentialTaskExecutor;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SshUiData implements MutableRemoteCredentials, Cloneable {
  private static final Logger LOG = Logger.getInstance(SshUiData.class);

  /**
   * A sequential executor, so background password-safe loads run one at a time, in submission
   * order, off the calling thread.
   */
  private static final ExecutorService AUTH_PRELOAD_EXECUTOR =
    SequentialTaskExecutor.createSequentialApplicationPoolExecutor("SshUiData.authPreload");

  private @NotNull SshConfig myConfig;
  /**
   * Never null, but may still be pending when built by create with preloading; readers go through
   * getAuthData, which waits for it.
   */
  private @NotNull CompletableFuture<AuthData> myAuthDataFuture;

  /**
   * Initialization blocks EDT by reading {@link SshConfig#getAuthDataFromForPasswordSafe()}
   */
  @Deprecated
  public SshUiData(@NotNull SshConfig config) {
    // Loading is enabled, so the password safe is read synchronously on the calling thread.
    this(config, true);
  }

  /**
   * Initialization may block EDT by reading {@link SshConfig#getAuthDataFromForPasswordSafe()}
   */
  @Deprecated
  public SshUiData(@NotNull SshConfig config, boolean initAuthDataFromPasswordSafe) {
    myConfig = config;

    if (initAuthDataFromPasswordSafe) {
      // The synchronous read is wrapped in a SlowOperations token scope that the
      // try-with-resources closes right after the read.
      try (AccessToken ignored = SlowOperations.knownIssue("IJPL-162828")) {
        myAuthDataFuture = CompletableFuture.completedFuture(myConfig.getAuthDataFromForPasswordSafe());
      }
    }
    else {
      myAuthDataFuture = CompletableFuture.completedFuture(new AuthData());
    }

    myConfig.setConnectionConfigPatchAuthData();
  }

  /**
   * Initialization can be used on EDT
   */
  public SshUiData(@NotNull SshConfig config, @NotNull AuthData data) {
    this(config, CompletableFuture.completedFuture(data));
  }

  /**
   * Shared by the AuthData constructor and create; unlike the other constructors it accepts a
   * future that may not have completed yet.
   */
  private SshUiData(@NotNull SshConfig config, @NotNull CompletableFuture<AuthData> authDataFuture) {
    myConfig = config;
    myAuthDataFuture = authDataFuture;
    myConfig.setConnectionConfigPatchAuthData();
  }

  public static @NotNull SshUiData create(@NotNull SshConfig config) {
    return create(config, true);
  }

  public static @NotNull SshUiData create(@NotNull SshConfig config, boolean initAuthDataFromPasswordSafe) {
    if (initAuthDataFromPasswordSafe) {
      // The read runs on AUTH_PRELOAD_EXECUTOR so create returns at once; a failure is logged and
      // replaced by an empty AuthData, so later joins see empty secrets instead of an exception.
      CompletableFuture<AuthData> future = CompletableFuture
        .supplyAsync(config::getAuthDataFromForPasswordSafe, AUTH_PRELOAD_EXECUTOR)
        .exceptionally(e -> {
          LOG.warn("Failed to load SSH auth data from PasswordSafe for " + config.getName(), e);
          return new AuthData();
        });
      return new SshUiData(config, future);
    }
    else {
      return new SshUiData(config, new AuthData());
    }
  }

  private @NotNull AuthData getAuthData() {
    // join blocks until the load completes; for futures built by create it cannot complete
    // exceptionally because of the exceptionally fallback.
    var data = myAuthDataFuture.join();
    return data;
  }

  public String getName() {
    return myConfig.getName();
  }

  public @NotNull SshConfig getConfig() {
    var myConfig = this.myConfig;
    return myConfig;
  }

  @Override
  public SshUiData clone() {
    try {
      SshUiData clone = (SshUiData)super.clone();
      // The config is cloned and the new future clones the AuthData once the source completes, so
      // the copy shares no mutable state with the original and cloning never waits on a pending
      // load.
      clone.myConfig = myConfig.clone();
      clone.myAuthDataFuture = myAuthDataFuture.thenApply(AuthData::clone);
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public SshUiData copy() {
    try {
      SshUiData clone = (SshUiData)super.clone();
      // Same deep copy as clone: separate config and a future yielding a cloned AuthData.
      clone.myConfig = myConfig.clone();
      clone.myAuthDataFuture = myAuthDataFuture.thenApply(AuthData::clone);
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public void setHost(@Nullable String host) {
    myConfig.setHost(host);
  }

  public void setPort(int port) {
    myConfig.setPort(port);
  }

  public void setLiteralPort(@Nullable String portText) {
    myConfig.setLiteralPort(portText);
  }

  public void setAuthType(@NotNull AuthType authType) {
    myConfig.setAuthType(authType);
  }

  public boolean isOpenSshConfigUsageForced() {
    return myConfig.isOpenSshConfigUsageForced();
  }

  public void setOpenSshConfigUsageForced(boolean useOpenSSHConfig) {
    myConfig.setOpenSshConfigUsageForced(useOpenSSHConfig);
  }

  public @NotNull String getHost() {
    var host = myConfig.getHost();
    return host;
  }

  public int getPort() {
    return myConfig.getPort();
  }

  public @NotNull String getLiteralPort() {
    var literalPort = myConfig.getLiteralPort();
    return literalPort;
  }

  public @NotNull AuthType getAuthType() {
    var authType = myConfig.getAuthType();
    return authType;
  }

  @Override
  public @Nullable String getPassword() {
    return getAuthData().getPassword();
  }

  public void setPassword(@Nullable String password) {
    // Mutates the shared AuthData in place; nothing reaches the password safe until
    // saveAuthDataToPasswordSafe or another save path runs.
    getAuthData().setPassword(password);
  }

  @Override
  public boolean isStorePassword() {
    return getAuthData().isSavePassword();
  }

  public void setStorePassword(boolean savePassword) {
    getAuthData().setSavePassword(savePassword);
  }

  public @NotNull String getPrivateKeyFile() {
    var keyPath = myConfig.getKeyPath();
    return keyPath;
  }

  public void setPrivateKeyFile(@Nullable String keyPath) {
    myConfig.setKeyPath(keyPath);
  }

  @Override
  public @Nullable String getPassphrase() {
    return getAuthData().getPassphrase();
  }

  public void setPassphrase(@Nullable String passphrase) {
    getAuthData().setPassphrase(passphrase);
  }

  @Override
  public boolean isStorePassphrase() {
    return getAuthData().isSavePassphrase();
  }

  public void setStorePassphrase(boolean savePassphrase) {
    getAuthData().setSavePassphrase(savePassphrase);
  }

  public void setUserName(@Nullable String userName) {
    myConfig.setUsername(userName);
  }

  public @NotNull String getUserName() {
    var username = myConfig.getUsername();
    return username;
  }

  public @Nullable SshConnectionConfigPatch getConnectionConfigPatch() {
    return myConfig.getConnectionConfigPatch();
  }

  public void setConnectionConfigPatch(@Nullable SshConnectionConfigPatch patch) {
    myConfig.setConnectionConfigPatch(patch);
  }

  /**
   * The password is always merged through findDataToSave. The passphrase is merged only when both
   * key paths were retained, replaced by the incoming one when only the registered path was
   * retained, and otherwise left as is. For example, current ("", false) and incoming ("secret",
   * true) give ("secret", true). The merged result is then written to the password safe.
   */
  public void mergeAndSaveAuthData(AuthData data, boolean retainedExistingKeyPath, boolean retainedRegisteredKeyPath) {
    Pair<String, Boolean> passwordAndSave = findDataToSave(getPassword(), isStorePassword(), data.getPassword(), data.isSavePassword());
    setPassword(passwordAndSave.first);
    setStorePassword(passwordAndSave.second);

    if (retainedExistingKeyPath && retainedRegisteredKeyPath) {
      Pair<String, Boolean> passphraseAndSave =
        findDataToSave(getPassphrase(), isStorePassphrase(), data.getPassphrase(), data.isSavePassphrase());
      setPassphrase(passphraseAndSave.first);
      setStorePassphrase(passphraseAndSave.second);
    }
    else if (retainedRegisteredKeyPath) {
      setPassphrase(data.getPassphrase());
      setStorePassphrase(data.isSavePassphrase());
    }

    saveAuthDataToPasswordSafe();
  }

  public @NotNull RemoteCredentials copyToCredentials() {
    RemoteCredentialsHolder holder = new RemoteCredentialsHolder();
    holder.copyFrom(this);
    return holder;
  }

  // Prefers a non-empty value; if both are set, prefers the one marked for saving, then the first.
  private static @NotNull Pair<String, @NotNull Boolean> findDataToSave(String first,
                                                                        boolean saveFirst,
                                                                        String second,
                                                                        boolean saveSecond) {
    // Both empty: the first value is kept as it is, so null stays null, and saving is on if either
    // side asked for it; for example, (null, false) and ("", true) give (null, true).
    if (StringUtil.isEmpty(first) && StringUtil.isEmpty(second)) {
      boolean z = saveFirst || saveSecond;
      return new Pair<>(first, z);
    }
    else if (!StringUtil.isEmpty(first) && StringUtil.isEmpty(second)) {
      return new Pair<>(first, saveFirst);
    }
    else if (StringUtil.isEmpty(first) && !StringUtil.isEmpty(second)) {
      return new Pair<>(second, saveSecond);
    }
    else if (saveFirst) {
      return new Pair<>(first, true);
    }
    else if (saveSecond) {
      return new Pair<>(second, true);
    }
    else {
      return new Pair<>(first, false);
    }
  }

  public boolean hasNoCredentials() {
    // The auth type and key path decide which secret must be present; the check itself belongs to
    // AuthData.
    return getAuthData().hasNoCredentials(myConfig.getAuthType(), myConfig.getKeyPath());
  }

  @Override
  public String toString() {
    // getNow(null) avoids blocking, so the output shows null for the auth data while a background
    // load is still pending.
    return "SshUiData{ myConfig='" + myConfig.getName() + "', myAuthData=" + myAuthDataFuture.getNow(null) + '}';
  }

  public static @Nullable SshUiData findById(List<SshUiData> items, @NotNull String id) {
    // Returns the first item in list order whose config id matches, or null when none does.
    return ContainerUtil.find(items, item -> id.equals(item.getConfig().getId()));
  }

  public static @Nullable SshUiData findByName(List<SshUiData> items, @NotNull String name) {
    return ContainerUtil.find(items, item -> name.equals(item.getName()));
  }

  /**
   * The Boolean is true when the secret should be kept in memory only. OPEN_SSH carries no secret
   * and is always memory-only, while the other types invert their save flag; the switch covers
   * exactly these three types and has no default.
   */
  public @NotNull Pair<@NotNull Credentials, @NotNull Boolean> getCredentialsAndMemoryOnly() {
    return switch (getAuthType()) {
      case OPEN_SSH -> Pair.create(new Credentials(getUserName(), (String)null), true);
      case PASSWORD -> Pair.create(new Credentials(getUserName(), getPassword()), !isStorePassword());
      case KEY_PAIR -> Pair.create(new Credentials(getUserName(), getPassphrase()), !isStorePassphrase());
    };
  }

  public void setCredentials(@Nullable Credentials authCredentials, boolean saveCredentialsInPermanentStore, boolean applyToPasswordSafe) {
    // A null credentials object or a null user name both yield an empty user name.
    myConfig.setUsername(authCredentials == null || authCredentials.getUserName() == null ? "" : authCredentials.getUserName());

    AuthData authData = AuthData.create(getAuthType(), authCredentials, saveCredentialsInPermanentStore);
    // Replaces the future outright, discarding any load still pending; the new data is written out
    // only when applyToPasswordSafe is set.
    myAuthDataFuture = CompletableFuture.completedFuture(authData);

    if (applyToPasswordSafe) {
      myConfig.saveAuthDataToPasswordSafe(authData);

      // Published after the save, so subscribers to SSH_CONFIG_AUTH are notified of a config whose
      // auth data was just written.
      ApplicationManager.getApplication().getMessageBus().syncPublisher(SshConfigManager.SSH_CONFIG_AUTH).sshConfigAuthDataChanged(myConfig);
    }
  }

  public void loadFromCredentials(@NotNull RemoteCredentials remoteCredentials) {
    RemoteCredentialsHolder.copyRemoteCredentials(remoteCredentials, this);
  }

  public void reloadAuthDataFromPasswordSafe() {
    // Reads synchronously on the calling thread and replaces the current future, dropping any
    // unsaved in-memory edits to the secrets.
    myAuthDataFuture = CompletableFuture.completedFuture(myConfig.getAuthDataFromForPasswordSafe());
  }

  public void enforceEmptyCredentials() {
    switch (getAuthType()) {
      case OPEN_SSH -> {
      }
      case PASSWORD -> {
        // Only a null password is replaced; an empty string is left untouched, and the replacement
        // is saved immediately.
        if (getPassword() == null) {
          setPassword("");
          saveAuthDataToPasswordSafe();
        }
      }
      case KEY_PAIR -> {
        // Same rule for the passphrase: null becomes "" and is saved at once, while any existing
        // value, empty or not, is kept.
        if (getPassphrase() == null) {
          setPassphrase("");
          saveAuthDataToPasswordSafe();
        }
      }
      // Reached only for an auth type other than the three handled above.
      default -> throw new IllegalStateException("Unexpected auth type " + getAuthType());
    }
  }

  public void saveAuthDataToPasswordSafe() {
    myConfig.saveAuthDataToPasswordSafe(getAuthData());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SshUiData data = (SshUiData)o;

    // Compares both the config and the resolved auth data, so it can block on either object's
    // pending load; hashCode uses the same two values.
    return myConfig.equals(data.myConfig) && getAuthData().equals(data.getAuthData());
  }

  @Override
  public int hashCode() {
    return Objects.hash(myConfig, getAuthData());
  }

  public static @NotNull SshUiData createData(@NotNull String name, @Nullable String id, @NotNull SshConfigVisibility visibility) {

    final SshConfig config = new SshConfig(true);
    if (id != null) {
      // Without an id the config keeps whatever id the SshConfig constructor assigned.
      config.setId(id);
    }

    config.setProjectLevel(visibility == SshConfigVisibility.Project);

    // The name string is passed to SshConfig.parseContent together with the new config.
    SshConfig.parseContent(name, config);

    // Built with loading disabled, so the password safe is not read and the auth data starts
    // empty.
    return create(config, false);
  }
}
