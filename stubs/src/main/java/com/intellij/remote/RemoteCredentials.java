// Stand-in for the IDE host's RemoteCredentials: an SSH login's address, user and secrets.
package com.intellij.remote;

import org.jetbrains.annotations.Nullable;

public interface RemoteCredentials {
  String getHost();

  int getPort();

  String getLiteralPort();

  String getUserName();

  @Nullable String getPassword();

  boolean isStorePassword();

  @Nullable String getPassphrase();

  boolean isStorePassphrase();

  AuthType getAuthType();

  @Nullable String getPrivateKeyFile();

  boolean isOpenSshConfigUsageForced();

  @Nullable SshConnectionConfigPatch getConnectionConfigPatch();

  /** The user's OpenSSH configuration is read when it is forced or when the login goes through the agent. */
  default boolean shouldUseOpenSshConfig() {
    return isOpenSshConfigUsageForced() || getAuthType() == AuthType.OPEN_SSH;
  }
}
