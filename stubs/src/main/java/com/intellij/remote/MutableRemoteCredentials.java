// Stand-in for the IDE host's MutableRemoteCredentials: RemoteCredentials that can be changed.
package com.intellij.remote;

import org.jetbrains.annotations.Nullable;

public interface MutableRemoteCredentials extends RemoteCredentials {
  void setHost(@Nullable String host);

  void setPort(int port);

  void setLiteralPort(@Nullable String port);

  void setUserName(@Nullable String userName);

  void setPassword(@Nullable String password);

  void setStorePassword(boolean storePassword);

  void setPassphrase(@Nullable String passphrase);

  void setStorePassphrase(boolean storePassphrase);

  void setAuthType(AuthType authType);

  void setPrivateKeyFile(@Nullable String privateKeyFile);

  void setOpenSshConfigUsageForced(boolean forced);

  void setConnectionConfigPatch(@Nullable SshConnectionConfigPatch patch);
}
