// Stand-in for the IDE host's RemoteCredentialsHolder: RemoteCredentials kept in fields.
package com.intellij.remote;

import org.jetbrains.annotations.Nullable;

public class RemoteCredentialsHolder implements MutableRemoteCredentials {
  private String myHost = "";
  private int myPort = -1;
  private String myLiteralPort = "";
  private String myUserName = "";
  private String myPassword;
  private boolean myStorePassword;
  private String myPassphrase;
  private boolean myStorePassphrase;
  private AuthType myAuthType = AuthType.PASSWORD;
  private String myPrivateKeyFile;
  private boolean myOpenSshConfigUsageForced;
  private SshConnectionConfigPatch myConnectionConfigPatch;

  @Override public String getHost() { return myHost; }
  @Override public void setHost(@Nullable String host) { myHost = host == null ? "" : host; }
  @Override public int getPort() { return myPort; }
  @Override public void setPort(int port) { myPort = port; myLiteralPort = String.valueOf(port); }
  @Override public String getLiteralPort() { return myLiteralPort; }

  @Override
  public void setLiteralPort(@Nullable String port) {
    myLiteralPort = port == null ? "" : port;
    try {
      myPort = Integer.parseInt(myLiteralPort);
    }
    catch (NumberFormatException e) {
      myPort = -1;
    }
  }

  @Override public String getUserName() { return myUserName; }
  @Override public void setUserName(@Nullable String userName) { myUserName = userName == null ? "" : userName; }
  @Override public @Nullable String getPassword() { return myPassword; }
  @Override public void setPassword(@Nullable String password) { myPassword = password; }
  @Override public boolean isStorePassword() { return myStorePassword; }
  @Override public void setStorePassword(boolean storePassword) { myStorePassword = storePassword; }
  @Override public @Nullable String getPassphrase() { return myPassphrase; }
  @Override public void setPassphrase(@Nullable String passphrase) { myPassphrase = passphrase; }
  @Override public boolean isStorePassphrase() { return myStorePassphrase; }
  @Override public void setStorePassphrase(boolean storePassphrase) { myStorePassphrase = storePassphrase; }
  @Override public AuthType getAuthType() { return myAuthType; }
  @Override public void setAuthType(AuthType authType) { myAuthType = authType; }
  @Override public @Nullable String getPrivateKeyFile() { return myPrivateKeyFile; }
  @Override public void setPrivateKeyFile(@Nullable String privateKeyFile) { myPrivateKeyFile = privateKeyFile; }
  @Override public boolean isOpenSshConfigUsageForced() { return myOpenSshConfigUsageForced; }
  @Override public void setOpenSshConfigUsageForced(boolean forced) { myOpenSshConfigUsageForced = forced; }
  @Override public @Nullable SshConnectionConfigPatch getConnectionConfigPatch() { return myConnectionConfigPatch; }
  @Override public void setConnectionConfigPatch(@Nullable SshConnectionConfigPatch patch) { myConnectionConfigPatch = patch; }

  public void copyFrom(RemoteCredentials from) {
    copyRemoteCredentials(from, this);
  }

  public static void copyRemoteCredentials(RemoteCredentials from, MutableRemoteCredentials to) {
    to.setHost(from.getHost());
    to.setLiteralPort(from.getLiteralPort());
    to.setUserName(from.getUserName());
    to.setPassword(from.getPassword());
    to.setStorePassword(from.isStorePassword());
    to.setPassphrase(from.getPassphrase());
    to.setStorePassphrase(from.isStorePassphrase());
    to.setAuthType(from.getAuthType());
    to.setPrivateKeyFile(from.getPrivateKeyFile());
    to.setOpenSshConfigUsageForced(from.isOpenSshConfigUsageForced());
    to.setConnectionConfigPatch(from.getConnectionConfigPatch());
  }
}
