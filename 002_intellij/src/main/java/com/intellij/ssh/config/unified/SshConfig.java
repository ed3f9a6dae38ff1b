/*
 * Holds one SSH connection setup (host, port, user, auth method, key path, display name, proxy
 * patch) that is persisted as XML attributes, while its password, key passphrase and proxy login
 * go to the PasswordSafe under keys built from host, port and id. Setters normalise nulls to empty
 * strings and keep each literal port and its parsed int in step. The nested name formats turn the
 * fields into a stored name and UI labels, and parseContent reads the stored-name forms back into
 * a config. AuthData carries the secrets between the PasswordSafe, this config and
 * RemoteCredentials.
 */
package com.intellij.ssh.config.unified;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialAttributesKt;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.AuthType;
import com.intellij.remote.PresentableId;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.SshConnectionConfigPatch;
import com.intellij.ssh.SshApiBundle;
import com.intellij.ssh.ui.unified.SshConfigVisibility;
import com.intellij.ssh.ui.unified.SshConnectionConfigPatchConverter;
import com.intellij.util.PlatformUtils;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Text;
import com.intellij.util.xmlb.annotations.Transient;

import java.util.Objects;
import java.util.UUID;

import kotlin.Pair;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An SSH connection configuration, serialized as the {@code sshConfig} XML tag.
 * Passwords and passphrases are not serialized; they are kept in the {@link PasswordSafe}.
 */
@Tag("sshConfig")
public class SshConfig implements Cloneable {
  public static final int DEFAULT_PORT = 22;
  /**
   * Sentinel for "no usable port": unparsable, missing or negative port text parses to this value,
   * and a local port equal to it is left out of every name.
   */
  private static final int DEFAULT_INVALID_PORT = -1;
  @NonNls public static final String DEFAULT_KEY_PATH = "/.ssh/id_rsa";

  /**
   * Random UUID from the constructor; it is part of every PasswordSafe key, so changing it hides
   * secrets stored under the old id.
   */
  @NotNull
  private String myId;

  private boolean isProjectLevel;

  @NotNull
  private String myHost;
  /**
   * Raw port text as serialized under "port"; it may be non-numeric, while myPort holds the parsed
   * value and is never persisted itself.
   */
  @NotNull
  private String myLiteralPort;
  private int myPort;
  @Deprecated
  @NotNull
  private String myLiteralLocalPort;
  @Deprecated
  private int myLocalPort;
  @NotNull
  private String myUsername;
  @NotNull
  private AuthType myAuthType;
  @NotNull
  private String myKeyPath;
  /**
   * Chooses how getName and the presentable names are built; a null value read from XML is turned
   * into INITIAL by setSerializedNameFormat.
   */
  @NotNull
  private NameFormat myNameFormat;
  /**
   * Kept null instead of blank, because every setter passes the text through nullize first.
   */
  @Nullable
  @NlsSafe
  private String myCustomName;

  @Nullable
  private SshConnectionConfigPatch myConnectionConfigPatch;

  /**
   * Empty means "never set", which isOpenSshConfigUsageForced resolves by platform; otherwise it
   * holds "true" or "false".
   */
  @Attribute("useOpenSSHConfig")
  @NotNull
  private String mySerializedUseOpenSSHConfig = "";

  /**
   * Each constant builds the stored name plus the short and additional UI labels from the config's
   * current fields, so names follow later edits to host, port or user.
   */
  public enum NameFormat {
    INITIAL {
      @Override
      public @NonNls @NotNull String getName(@NotNull SshConfig config) {
        // Short suffixes: user "bob", host "srv", port "22" with password auth gives "bob@srv:22
        // (p)"; parseContent accepts this form back.
        String ending;
        switch (config.getAuthType()) {
          case PASSWORD:
            ending = "p";
            break;
          case KEY_PAIR:
            ending = "k";
            break;
          case OPEN_SSH:
            ending = "o";
            break;
          default:
            throw new MatchException(null, null);
        }
        @NonNls String finalEnding = ending;
        return getBasicDescription(config) + " (" + finalEnding + ")";
      }

      @Override
      public @Nls @NotNull String getPresentableShortName(@NotNull SshConfig config) {
        return DESCRIPTIVE.getPresentableShortName(config);
      }

      @Override
      public @Nls @NotNull String getPresentableAddition(@NotNull SshConfig config) {
        return DESCRIPTIVE.getPresentableAddition(config);
      }
    },

    DESCRIPTIVE {
      @Override
      public @NonNls @NotNull String getName(@NotNull SshConfig config) {
        // Word suffixes: the same config gives "bob@srv:22 password", and with local port 8080 set
        // it gives "bob@srv:22:8080 password".
        String ending;
        switch (config.getAuthType()) {
          case PASSWORD:
            ending = "password";
            break;
          case KEY_PAIR:
            ending = "key";
            break;
          case OPEN_SSH:
            ending = "agent";
            break;
          default:
            throw new MatchException(null, null);
        }
        @NonNls String finalEnding = ending;
        return getBasicDescription(config) + " " + finalEnding;
      }

      @Override
      public @Nls @NotNull String getPresentableShortName(@NotNull SshConfig config) {
        String username = config.getUsername();
        String host = config.getHost();
        String port = config.getLiteralPort();

        // Blank parts show a localized placeholder in angle brackets, so the label never has an
        // empty segment around "@" or ":".
        return (StringUtil.isEmpty(username) ? "<" + SshApiBundle.message("ssh.config.name.presentation.placeholder.username") + ">" : username) +
               "@" +
               (StringUtil.isEmpty(host) ? "<" + SshApiBundle.message("ssh.config.name.presentation.placeholder.host") + ">" : host) +
               ":" +
               (StringUtil.isEmpty(port) ? "<" + SshApiBundle.message("ssh.config.name.presentation.placeholder.port") + ">" : port) +
               (config.getLocalPort() == DEFAULT_INVALID_PORT ? "" : ":" + config.getLocalPort());
      }

      @Override
      public @Nls @NotNull String getPresentableAddition(@NotNull SshConfig config) {
        String text;
        switch (config.getAuthType()) {
          case PASSWORD:
            text = SshApiBundle.message("ssh.config.name.presentation.auth.password");
            break;
          case KEY_PAIR:
            text = SshApiBundle.message("ssh.config.name.presentation.auth.key");
            break;
          case OPEN_SSH:
            text = SshApiBundle.message("ssh.config.name.presentation.auth.openssh.agent");
            break;
          default:
            throw new MatchException(null, null);
        }
        return text;
      }
    },

    /**
     * Falls back to DESCRIPTIVE whenever no custom name is stored, so a CUSTOM config without a
     * name still gets a full label.
     */
    CUSTOM {
      @Override
      public @NonNls @NotNull String getName(@NotNull SshConfig config) {
        return config.myCustomName != null ? config.myCustomName : DESCRIPTIVE.getName(config);
      }

      @Override
      public @Nls @NotNull String getPresentableShortName(@NotNull SshConfig config) {
        return config.myCustomName != null ? config.myCustomName : DESCRIPTIVE.getPresentableShortName(config);
      }

      @Override
      public @Nls @Nullable String getPresentableAddition(@NotNull SshConfig config) {
        // A custom name stands alone in the UI, so no auth text is shown next to it.
        return config.myCustomName != null ? null : DESCRIPTIVE.getPresentableAddition(config);
      }
    };

    public abstract @NonNls @NotNull String getName(@NotNull SshConfig config);

    public abstract @Nls @NotNull String getPresentableShortName(@NotNull SshConfig config);

    public abstract @Nls @Nullable String getPresentableAddition(@NotNull SshConfig config);

    /**
     * Uses fixed, non-localized placeholders, unlike getPresentableShortName, because this text is
     * stored and parsed back by parseContent.
     */
    @NotNull
    private static String getBasicDescription(@NotNull SshConfig config) {
      return makeNotEmpty(config.getUsername(), "<username>") +
             "@" +
             makeNotEmpty(config.getHost(), "<host>") +
             ":" +
             makeNotEmpty(config.getLiteralPort(), "<port>") +
             (config.getLocalPort() == DEFAULT_INVALID_PORT ? "" : ":" + config.getLocalPort());
    }
  }

  @Attribute("id")
  public @NonNls @NotNull String getId() {
    return myId;
  }

  public void setId(@NotNull String id) {
    myId = id;
  }

  @Transient
  public boolean isProjectLevel() {
    return isProjectLevel;
  }

  public void setProjectLevel(boolean projectLevel) {
    isProjectLevel = projectLevel;
  }

  @Attribute("host")
  public @NotNull @NlsSafe String getHost() {
    return myHost;
  }

  public void setHost(@Nullable String host) {
    // A null host is stored as "", which keeps the @NotNull field and the PasswordSafe key well
    // formed.
    myHost = StringUtil.notNullize(host);
  }

  @Transient
  public int getPort() {
    return myPort;
  }

  /**
   * Clamps negatives to -1 and rewrites the literal to match, so setPort(-7) leaves myPort -1 and
   * literal "-1" rather than an empty string.
   */
  public void setPort(int port) {
    myPort = Math.max(port, DEFAULT_INVALID_PORT);
    myLiteralPort = String.valueOf(myPort);
  }

  @Attribute("port")
  public @NotNull @NlsSafe String getLiteralPort() {
    return myLiteralPort;
  }

  /**
   * The raw text is kept as typed, while the int is parsed from it: "22x" stays as literal "22x"
   * with myPort -1.
   */
  public void setLiteralPort(@Nullable String literalPort) {
    myLiteralPort = StringUtil.notNullize(literalPort);
    myPort = parseSshPort(literalPort);
  }

  @Deprecated
  @Attribute("localPort")
  public @NotNull String getLiteralLocalPort() {
    return myLiteralLocalPort;
  }

  @Deprecated
  public void setLiteralLocalPort(@Nullable String literalLocalPort) {
    myLiteralLocalPort = StringUtil.notNullize(literalLocalPort);
    myLocalPort = parseSshPort(literalLocalPort);
  }

  @Deprecated
  @Transient
  public int getLocalPort() {
    return myLocalPort;
  }


  /**
   * Same clamping as setPort, applied to the local port pair.
   */
  @Deprecated
  public void setLocalPort(int localPort) {
    myLocalPort = Math.max(localPort, DEFAULT_INVALID_PORT);
    myLiteralLocalPort = String.valueOf(myLocalPort);
  }

  @Attribute("username")
  public @NlsSafe @NotNull String getUsername() {
    return myUsername;
  }

  public void setUsername(@Nullable String username) {
    myUsername = StringUtil.notNullize(username);
  }

  @Attribute("authType")
  public @NotNull AuthType getAuthType() {
    return myAuthType;
  }

  public void setAuthType(@NotNull AuthType authType) {
    myAuthType = authType;
  }

  @Attribute("keyPath")
  public @NotNull String getKeyPath() {
    return myKeyPath;
  }

  public void setKeyPath(@Nullable String keyPath) {
    myKeyPath = StringUtil.notNullize(keyPath);
  }

  /**
   * Returns true for a config that never stored the flag, except on DataGrip, where it returns
   * false; a stored value always wins.
   */
  @Transient
  public boolean isOpenSshConfigUsageForced() {
    if (StringUtil.isEmpty(mySerializedUseOpenSSHConfig)) {
      return !PlatformUtils.isDataGrip();
    }
    return Boolean.parseBoolean(mySerializedUseOpenSSHConfig);
  }

  @Transient
  public void setOpenSshConfigUsageForced(boolean useOpenSSHConfig) {
    mySerializedUseOpenSSHConfig = String.valueOf(useOpenSSHConfig);
  }

  @Attribute(value = "connectionConfig", converter = SshConnectionConfigPatchConverter.class)
  @Text
  public @Nullable SshConnectionConfigPatch getConnectionConfigPatch() {
    return myConnectionConfigPatch;
  }

  @Attribute(value = "connectionConfig", converter = SshConnectionConfigPatchConverter.class)
  @Text
  public void setConnectionConfigPatch(@Nullable SshConnectionConfigPatch connectionConfigPatch) {
    myConnectionConfigPatch = connectionConfigPatch;
  }

  /**
   * Sets {@code keyPath} only if old key path is empty and new key path is not empty.
   */
  public void mergeKeyPath(@Nullable String newKeyPath) {
    if (!StringUtil.isEmpty(myKeyPath)) return;
    if (StringUtil.isEmpty(newKeyPath)) return;
    myKeyPath = newKeyPath;
  }

  /**
   * Derived each time from the current format and fields, so it is not serialized; edits to host
   * or port change the name and the presentable id.
   */
  @Transient
  public @NotNull String getName() {
    return myNameFormat.getName(this);
  }

  @Deprecated
  @Attribute("nameFormat")
  public @NotNull NameFormat getSerializedNameFormat() {
    return myNameFormat;
  }

  @Deprecated
  public void setSerializedNameFormat(@Nullable NameFormat nameFormat) {
    myNameFormat = nameFormat == null ? NameFormat.INITIAL : nameFormat;
  }

  @Deprecated
  @Attribute("customName")
  public @Nullable String getSerializedCustomName() {
    return myCustomName;
  }

  @Deprecated
  public void setSerializedCustomName(@Nullable String customName) {
    // Takes the stored custom name as is, without switching the format; the format is read from
    // its own attribute.
    myCustomName = StringUtil.nullize(customName, true);
  }

  /**
   * A blank name clears the custom name and drops CUSTOM back to DESCRIPTIVE, but leaves INITIAL
   * alone.
   */
  public void setCustomName(@Nullable String customName) {
    customName = StringUtil.nullize(customName, true);
    if (customName == null) {
      myCustomName = null;
      if (myNameFormat == NameFormat.CUSTOM) myNameFormat = NameFormat.DESCRIPTIVE;
      return;
    }
    setNonemptyCustomName(customName);
  }

  /**
   * Keeps an active custom name (format CUSTOM and a name set); otherwise a non-blank new name is
   * applied as by setCustomName, and a blank one changes nothing.
   */
  public void mergeCustomName(@Nullable String newCustomName) {
    if (myCustomName != null && myNameFormat == NameFormat.CUSTOM) return;
    newCustomName = StringUtil.nullize(newCustomName, true);
    if (newCustomName == null) return;
    setNonemptyCustomName(newCustomName);
  }

  /**
   * A name equal to what DESCRIPTIVE would build is not stored, so a config renamed to its own
   * default name keeps following later field edits.
   */
  private void setNonemptyCustomName(@NotNull String customName) {
    if (customName.equals(NameFormat.DESCRIPTIVE.getName(this))) {
      myCustomName = null;
      myNameFormat = NameFormat.DESCRIPTIVE;
    }
    else {
      myCustomName = customName;
      myNameFormat = NameFormat.CUSTOM;
    }
  }

  /**
   * Hides a leftover stored name when the format is not CUSTOM, so callers only see a name that is
   * in use.
   */
  public @Nullable String getCustomName() {
    return myNameFormat == NameFormat.CUSTOM ? myCustomName : null;
  }

  public @Nls @NotNull String getPresentableShortName() {
    return myNameFormat.getPresentableShortName(this);
  }

  public @Nls @Nullable String getPresentableAddition() {
    return myNameFormat.getPresentableAddition(this);
  }

  public @Nls @NotNull String getPresentableFullName() {
    return getPresentableShortName();
  }

  /**
   * Reads the single secret that matches the current auth type; for OPEN_SSH the AuthData stays
   * empty and no lookup is done.
   */
  public @NotNull AuthData getAuthDataFromForPasswordSafe() {
    AuthData authData = new AuthData();
    switch (myAuthType) {
      case PASSWORD:
        Pair<Credentials, Boolean> credentialsAndMemoryOnlyStatus = getPasswordCredentialsFromPasswordSafe();
        authData.setPasswordAuth(credentialsAndMemoryOnlyStatus.getFirst(), credentialsAndMemoryOnlyStatus.getSecond());
        break;
      case KEY_PAIR:
        Pair<Credentials, Boolean> credentialsAndMemoryOnlyStatus2 = getPassphraseCredentialsFromPasswordSafe();
        authData.setKeyAuth(credentialsAndMemoryOnlyStatus2.getFirst(), credentialsAndMemoryOnlyStatus2.getSecond());
        break;
    }
    return authData;
  }

  /**
   * Drops the memory-only flag and returns only the stored secret, or null for OPEN_SSH or when
   * nothing is stored.
   */
  @Nullable
  public Credentials getCredentials() {
    return switch (myAuthType) {
      case PASSWORD -> getPasswordCredentialsFromPasswordSafe().getFirst();
      case KEY_PAIR -> getPassphraseCredentialsFromPasswordSafe().getFirst();
      default -> null;
    };
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SshConfig sshConfig = (SshConfig)o;
    // Compares literal ports, not the parsed ints, which are derived from them; "022" and "22"
    // therefore make different configs.
    return isProjectLevel == sshConfig.isProjectLevel &&
           myId.equals(sshConfig.myId) &&
           myHost.equals(sshConfig.myHost) &&
           myLiteralPort.equals(sshConfig.myLiteralPort) &&
           myLiteralLocalPort.equals(sshConfig.myLiteralLocalPort) &&
           myUsername.equals(sshConfig.myUsername) &&
           myAuthType == sshConfig.myAuthType &&
           myKeyPath.equals(sshConfig.myKeyPath) &&
           myNameFormat == sshConfig.myNameFormat &&
           mySerializedUseOpenSSHConfig.equals(sshConfig.mySerializedUseOpenSSHConfig) &&
           Objects.equals(myCustomName, sshConfig.myCustomName) &&
           Objects.equals(myConnectionConfigPatch, sshConfig.myConnectionConfigPatch);
  }

  @Override
  public int hashCode() {
    return Objects
      .hash(getId(), isProjectLevel(), getHost(), getLiteralPort(), getLiteralLocalPort(), getAuthType(), getKeyPath(), getUsername(),
            myNameFormat, myCustomName, isOpenSshConfigUsageForced(), getConnectionConfigPatch());
  }

  @NotNull
  public RemoteCredentials copyToCredentials() {
    return copyToCredentials(getAuthDataFromForPasswordSafe());
  }

  @NotNull
  public RemoteCredentials copyToCredentials(@NotNull AuthData authData) {
    // The local port and the display name are not copied; everything else the connection needs,
    // including both secrets, is.
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost(getHost());
    credentials.setLiteralPort(getLiteralPort());
    credentials.setAuthType(getAuthType());
    credentials.setUserName(getUsername());
    credentials.setPassword(authData.getPassword());
    credentials.setPassphrase(authData.getPassphrase());
    credentials.setStorePassword(authData.isSavePassword());
    credentials.setStorePassphrase(authData.isSavePassphrase());
    credentials.setPrivateKeyFile(getKeyPath());
    credentials.setOpenSshConfigUsageForced(isOpenSshConfigUsageForced());
    credentials.setConnectionConfigPatch(getConnectionConfigPatch());
    return credentials;
  }

  @NotNull
  public static SshConfig create(
    boolean isProjectLevel,
    String host,
    int port,
    String username,
    AuthType authType,
    @Nullable String keyPath
  ) {
    SshConfig sshConfig = new SshConfig(true);
    sshConfig.setProjectLevel(isProjectLevel);
    sshConfig.setHost(host);
    sshConfig.setPort(port);
    sshConfig.setUsername(username);
    sshConfig.setAuthType(authType);
    sshConfig.setKeyPath(keyPath);
    return sshConfig;
  }

  /**
   * @see #SshConfig(boolean)
   */
  @Deprecated
  public SshConfig() {
    this(false);
  }

  public SshConfig(boolean latestFormat) {
    myNameFormat = latestFormat ? NameFormat.DESCRIPTIVE : NameFormat.INITIAL;
    myHost = "";
    myLiteralPort = "";
    myPort = DEFAULT_INVALID_PORT;
    myLiteralLocalPort = "";
    myLocalPort = DEFAULT_INVALID_PORT;
    myUsername = "";
    myAuthType = AuthType.KEY_PAIR;
    myKeyPath = "";
    myId = UUID.randomUUID().toString();
  }


  @NotNull
  protected Pair<Credentials, Boolean> getPasswordCredentialsFromPasswordSafe() {
    return getCredentialsAndMemoryOnlyStatus(this, AuthType.PASSWORD);
  }

  @NotNull
  protected Pair<Credentials, Boolean> getPassphraseCredentialsFromPasswordSafe() {
    return getCredentialsAndMemoryOnlyStatus(this, AuthType.KEY_PAIR);
  }

  /**
   * OPEN_SSH is skipped because createAttributes throws for it; the proxy entry is erased as well,
   * if the patch has proxy params.
   */
  public void eraseAuthDataFromPasswordSafe() {
    for (AuthType authType : AuthType.values()) {
      if (authType == AuthType.OPEN_SSH) continue;

      PasswordSafe.Companion.getInstance().set(createAttributes(this, false, authType), null, false);
    }
    eraseConfigPatchAuthDataFromPasswordSafe();
  }

  /**
   * Writes both the password and passphrase entries on every call; the one that does not match the
   * auth type gets null, so switching auth type removes the old secret.
   */
  public void saveAuthDataToPasswordSafe(@NotNull AuthData authData) {
    Credentials passwordCredentials = null;
    boolean isPasswordMemoryOnly = false;
    Credentials passphraseCredentials = null;
    boolean isPassphraseMemoryOnly = false;
    AuthType authType = getAuthType();
    switch (authType) {
      case PASSWORD:
        String password = authData.getPassword();
        // The memory-only flag is the inverse of "save"; it goes both into the key attributes and
        // into the set call.
        isPasswordMemoryOnly = !authData.isSavePassword();
        passwordCredentials = password == null ? null : new Credentials(null, password);
        break;
      case KEY_PAIR:
        String passphrase = authData.getPassphrase();
        isPassphraseMemoryOnly = !authData.isSavePassphrase();
        passphraseCredentials = passphrase == null ? null : new Credentials(null, passphrase);
        break;
      default:
        // OPEN_SSH keeps no secret in the PasswordSafe, so both entries below are erased.
        break;
    }
    PasswordSafe.Companion.getInstance().set(createAttributes(this, isPasswordMemoryOnly, AuthType.PASSWORD), passwordCredentials, isPasswordMemoryOnly);
    PasswordSafe.Companion.getInstance().set(createAttributes(this, isPassphraseMemoryOnly, AuthType.KEY_PAIR), passphraseCredentials, isPassphraseMemoryOnly);

    saveConfigPatchCredentialsToPasswordSafe(myConnectionConfigPatch);
  }

  /**
   * Loads the stored proxy login into the patch's existing proxy auth data; call it after the
   * patch is set, as it does nothing when there is no patch, no proxy params or nothing stored.
   */
  public void setConnectionConfigPatchAuthData() {
    if (myConnectionConfigPatch == null) return;
    SshConnectionConfigPatch.ProxyParams proxyParams = myConnectionConfigPatch.getProxyParams();
    if (proxyParams == null) return;

    Credentials credentials = getConfigPatchAuthDataCredentialsFromPasswordSafe(proxyParams);

    if (credentials != null) setConfigPatchAuthData(proxyParams, credentials);
  }

  /**
   * The key uses the proxy host and port plus this config's id, so editing the proxy address makes
   * the stored proxy login unreachable under the new key.
   */
  private CredentialAttributes createConnectionConfigPatchAttributes(SshConnectionConfigPatch.ProxyParams proxyParams) {
    String target = makeNotEmpty(proxyParams.getProxyHost(), "<host>") +
                    ":" + makeNotEmpty(String.valueOf(proxyParams.getProxyPort()), "<port>") +
                    " " + getId();
    String serviceName = CredentialAttributesKt.generateServiceName("SshProxyServerPassword", target);
    return new CredentialAttributes(serviceName, null, false);
  }

  private void saveConfigPatchAuthDataToPasswordSafe(SshConnectionConfigPatch.ProxyParams proxyParams) {
    SshConnectionConfigPatch.ProxyParams.ProxyAuthData authData = proxyParams.getAuthData();

    if (authData != null) {
      CredentialAttributes attributes = createConnectionConfigPatchAttributes(proxyParams);
      Credentials credentials = new Credentials(authData.getUsername(), authData.getPassword());
      PasswordSafe.Companion.getInstance().set(attributes, credentials);
    }
  }

  private void eraseConfigPatchAuthDataFromPasswordSafe() {
    if (myConnectionConfigPatch == null) return;
    SshConnectionConfigPatch.ProxyParams proxyParams = myConnectionConfigPatch.getProxyParams();
    if (proxyParams == null) return;

    PasswordSafe.Companion.getInstance().set(createConnectionConfigPatchAttributes(proxyParams), null);
  }

  private Credentials getConfigPatchAuthDataCredentialsFromPasswordSafe(SshConnectionConfigPatch.ProxyParams proxyParams) {
    CredentialAttributes attributes = createConnectionConfigPatchAttributes(proxyParams);
    return PasswordSafe.Companion.getInstance().get(attributes);
  }

  /**
   * Only fills auth data the proxy already has; a stored entry with no user or an empty password
   * removes the proxy auth data instead of applying partial values.
   */
  private void setConfigPatchAuthData(SshConnectionConfigPatch.ProxyParams proxyParams, Credentials credentials) {
    SshConnectionConfigPatch.ProxyParams.ProxyAuthData authData = proxyParams.getAuthData();
    if (authData != null) {
      String username = credentials.getUserName();
      String password = credentials.getPasswordAsString();
      if (username != null && password != null && !password.isEmpty()) {
        authData.setUsername(username);
        authData.setPassword(password);
      }
      else {
        proxyParams.setAuthData(null);
      }
    }
  }

  /**
   * Proxy params with auth data are written to the PasswordSafe; proxy params without it erase the
   * entry found by this config's own patch.
   */
  public void saveConfigPatchCredentialsToPasswordSafe(SshConnectionConfigPatch configPatch) {
    if (configPatch == null || configPatch.getProxyParams() == null) return;

    SshConnectionConfigPatch.ProxyParams proxyParams = configPatch.getProxyParams();
    SshConnectionConfigPatch.ProxyParams.ProxyAuthData authData = proxyParams.getAuthData();
    if (authData != null) {
      saveConfigPatchAuthDataToPasswordSafe(proxyParams);
    }
    else {
      eraseConfigPatchAuthDataFromPasswordSafe();
    }
  }

  @NotNull
  public PresentableId createPresentableId() {
    // The id comes from getId and the text from getName, so the presentable id tracks the current
    // name format.
    return Objects.requireNonNull(PresentableId.createId(getId(), getName()));
  }

  public SshConfigVisibility getVisibility() {
    return isProjectLevel ? SshConfigVisibility.Project : SshConfigVisibility.App;
  }

  @SuppressWarnings("MethodDoesntCallSuperMethod")
  @Override
  public SshConfig clone() {
    try {
      return (SshConfig)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    // Secrets are not fields of this class, so they never show up here; the custom name is left
    // out too.
    return "SshConfig{" +
           "myId='" + myId + '\'' +
           ", isProjectLevel=" + isProjectLevel +
           ", myHost='" + myHost + '\'' +
           ", myLiteralPort='" + myLiteralPort + '\'' +
           ", myPort=" + myPort +
           ", myLiteralLocalPort='" + myLiteralLocalPort + '\'' +
           ", myLocalPort=" + myLocalPort +
           ", myUsername='" + myUsername + '\'' +
           ", myAuthType=" + myAuthType +
           ", myKeyPath='" + myKeyPath + '\'' +
           ", myNameFormat=" + myNameFormat +
           ", mySerializedUseOpenSSHConfig=" + mySerializedUseOpenSSHConfig +
           ", myConnectionConfigPatch=" + myConnectionConfigPatch +
           '}';
  }

  /**
   * Returns the credentials stored for the given auth type together with a flag telling whether
   * they are kept only in memory; the flag is {@code true} when no credentials are stored.
   */
  @NotNull
  private static Pair<Credentials, Boolean> getCredentialsAndMemoryOnlyStatus(SshConfig server, @NotNull AuthType authType) {
    // Only PASSWORD and KEY_PAIR have stored secrets, so OPEN_SSH is rejected before any lookup.
    if (authType == AuthType.OPEN_SSH) {
      throw new IllegalStateException("Unexpected AuthType " + authType);
    }

    // Lookup always uses attributes without memory-password protection; the memory-only status is
    // then asked of the PasswordSafe for the found credentials.
    CredentialAttributes attr = createAttributes(server, false, authType);
    Credentials credentials = PasswordSafe.Companion.getInstance().get(attr);
    boolean isMemoryOnly = credentials == null || PasswordSafe.Companion.getInstance().isPasswordStoredOnlyInMemory(attr, credentials);
    return new Pair<>(credentials, isMemoryOnly);
  }

  /**
   * Service name is "SshConfigPassword" or "SshConfigPassphrase" plus "host:port id"; with an
   * empty host, port "22" and id X the target is "<host>:22 X".
   */
  private static CredentialAttributes createAttributes(SshConfig server, Boolean isProtectedByMemoryPassword, @NotNull AuthType authType) {
    String credentialTypeName = switch (authType) {
      case PASSWORD -> "Password";
      case KEY_PAIR -> "Passphrase";
      default -> throw new IllegalStateException("Unexpected AuthType " + authType);
    };

    String target = makeNotEmpty(server.getHost(), "<host>") +
                    ":" + makeNotEmpty(server.getLiteralPort(), "<port>") +
                    " " + server.getId();
    return new CredentialAttributes(CredentialAttributesKt.generateServiceName("SshConfig" + credentialTypeName, target), null, isProtectedByMemoryPassword);
  }

  @NotNull
  private static String makeNotEmpty(@Nullable String s, @NotNull String stub) {
    return StringUtil.isEmpty(s) ? stub : s;
  }

  /**
   * Holds at most one secret at a time when filled from the PasswordSafe, together with whether it
   * should be kept beyond memory.
   */
  public static class AuthData implements Cloneable {
    private String myPassword;
    private boolean mySavePassword;
    private String myPassphrase;
    private boolean mySavePassphrase;

    /**
     * clean runs first, so the passphrase is dropped when a password is set; with credentials
     * given, a null flag fails on unboxing, as the contract states.
     */
    @Contract("!null, null->fail")
    public void setPasswordAuth(@Nullable Credentials credentials, Boolean isMemoryOnly) {
      clean();
      if (credentials != null) {
        setPassword(credentials.getPasswordAsString());
        setSavePassword(!isMemoryOnly);
      }
    }

    @Contract("!null, null->fail")
    public void setKeyAuth(@Nullable Credentials credentials, Boolean isMemoryOnly) {
      clean();
      if (credentials != null) {
        setPassphrase(credentials.getPasswordAsString());
        setSavePassphrase(!isMemoryOnly);
      }
    }

    private void clean() {
      myPassword = null;
      mySavePassword = false;
      myPassphrase = null;
      mySavePassphrase = false;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      AuthData authData = (AuthData)o;
      return mySavePassword == authData.mySavePassword &&
             mySavePassphrase == authData.mySavePassphrase &&
             Objects.equals(myPassword, authData.myPassword) &&
             Objects.equals(myPassphrase, authData.myPassphrase);
    }

    @Override
    public int hashCode() {
      return Objects.hash(getPassword(), isSavePassword(), getPassphrase(), isSavePassphrase());
    }

    public String getPassword() {
      return myPassword;
    }

    public void setPassword(String password) {
      myPassword = password;
    }

    public boolean isSavePassword() {
      return mySavePassword;
    }

    public void setSavePassword(boolean savePassword) {
      mySavePassword = savePassword;
    }

    public String getPassphrase() {
      return myPassphrase;
    }

    public void setPassphrase(String passphrase) {
      myPassphrase = passphrase;
    }

    public boolean isSavePassphrase() {
      return mySavePassphrase;
    }

    public void setSavePassphrase(boolean savePassphrase) {
      mySavePassphrase = savePassphrase;
    }

    @Override
    public AuthData clone() {
      try {
        return (AuthData)super.clone();
      }
      catch (CloneNotSupportedException e) {
        throw new IllegalStateException(e);
      }
    }

    /**
     * KEY_PAIR counts as missing when no key path is set, or when no passphrase is held and the
     * manager reports one may be needed; && binds before ||, so an empty path alone is enough.
     */
    public boolean hasNoCredentials(@NotNull AuthType authType, @NotNull String keyPath) {
      return switch (authType) {
        case PASSWORD -> myPassword == null;
        case KEY_PAIR -> keyPath.isEmpty() || myPassphrase == null && SshConfigManager.getInstance(null).isPassphraseMayBeRequired(keyPath);
        case OPEN_SSH -> false;
      };
    }

    @NotNull
    public static AuthData create(@Nullable String password, @Nullable String passphrase, boolean savePassword, boolean savePassphrase) {
      AuthData authData = new AuthData();
      authData.setPassword(password);
      authData.setSavePassword(savePassword);
      authData.setPassphrase(passphrase);
      authData.setSavePassphrase(savePassphrase);
      return authData;
    }

    @NotNull
    public static AuthData create(@NotNull RemoteCredentials credentials) {
      return create(credentials.getPassword(), credentials.getPassphrase(), credentials.isStorePassword(), credentials.isStorePassphrase());
    }

    /**
     * Sets only the secret that matches the auth type; OPEN_SSH yields an AuthData with both
     * secrets null and both save flags false.
     */
    @NotNull
    public static AuthData create(@NotNull AuthType authType, @Nullable Credentials credentials, boolean saveCredentialsInPermanentStore) {
      AuthData data = new AuthData();
      return switch (authType) {
        case PASSWORD -> {
          data.setPassword(credentials == null ? null : credentials.getPasswordAsString());
          data.setSavePassword(saveCredentialsInPermanentStore);
          yield data;
        }
        case KEY_PAIR -> {
          data.setPassphrase(credentials == null ? null : credentials.getPasswordAsString());
          data.setSavePassphrase(saveCredentialsInPermanentStore);
          yield data;
        }
        case OPEN_SSH -> data;
      };
    }
  }

  /**
   * Unparsable or null text gives -1 via the default, and negatives are clamped: "-5" gives -1,
   * "2222" gives 2222.
   */
  public static int parseSshPort(@Nullable String literalPort) {
    return Math.max(StringUtil.parseInt(literalPort, DEFAULT_INVALID_PORT), DEFAULT_INVALID_PORT);
  }

  /**
   * Parses a name in the form produced by {@link NameFormat#INITIAL} or {@link NameFormat#DESCRIPTIVE}
   * (e.g. {@code user@host.example:2222 (p)} or {@code user@host.example:2222 password}) and fills the
   * username, host, port and auth type of the given config. Placeholders such as {@code <host>} are treated as empty values.
   */
  public static void parseContent(@NotNull String content, @NotNull SshConfig server) {
    String next;
    Pair<String, String> result = cutPiece(content, '@', "<username>");
    if (result == null) return;
    next = result.getFirst();
    server.setUsername(result.getSecond());

    result = cutPiece(next, ':', "<host>");
    if (result == null) return;
    next = result.getFirst();
    server.setHost(result.getSecond());

    // A second ':' before the space means two ports: the first is the remote port and the one
    // before the space is the local port.
    boolean isTunnelSpecified = false;
    result = cutPiece(next, ':', "<port>");
    if (result != null) {
      isTunnelSpecified = true;
      next = result.getFirst();
      server.setLiteralPort(result.getSecond());
    }

    result = cutPiece(next, ' ', "<port>");
    if (result == null) return;
    next = result.getFirst();
    if (isTunnelSpecified) {
      server.setLiteralLocalPort(result.getSecond());
    }
    else {
      // With only one port, the text before the space is the remote port and the local port is
      // cleared.
      server.setLiteralPort(result.getSecond());
      server.setLiteralLocalPort("");
    }

    // An unknown suffix leaves the auth type as it was; only the six suffixes the name formats
    // produce are matched.
    if ("(p)".equals(next) || "password".equals(next)) {
      server.setAuthType(AuthType.PASSWORD);
    }
    else if ("(k)".equals(next) || "key".equals(next)) {
      server.setAuthType(AuthType.KEY_PAIR);
    }
    else if ("(o)".equals(next) || "agent".equals(next)) {
      server.setAuthType(AuthType.OPEN_SSH);
    }
  }

  /**
   * Returns the rest after the first split char and the part before it, with a part equal to the
   * placeholder turned into null; returns null when the char is absent.
   */
  @Nullable
  private static Pair<@NotNull String, @Nullable String> cutPiece(@NotNull String source,
                                                                  char splitChar,
                                                                  @Nullable String defaultValueStub) {
    int index = source.indexOf(splitChar);
    if (index < 0) {
      return null;
    }
    String result = source.substring(0, index);
    if (defaultValueStub != null && defaultValueStub.equals(result)) {
      result = null;
    }
    return new Pair<>(source.substring(index + 1), result);
  }
}
