package com.intellij.docker.registry;

import org.jetbrains.annotations.ApiStatus;

/**
 * One registry the user configured: its provider, address and credentials. The password entered in the settings is kept
 * apart from the stored fields, as {@link #getPasswordSafe()}.
 */
public class DockerRegistryConfiguration {
  private String myName = "";
  private String myRegistryProviderId = "";
  private String myAddress = "";
  private String myUsername = "";
  private String myPassword = "";
  private String myPasswordSafe = "";
  private boolean myUseCredentialHelper;

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getRegistryProviderId() {
    return myRegistryProviderId;
  }

  public void setRegistryProviderId(String registryProviderId) {
    myRegistryProviderId = registryProviderId;
  }

  public String getAddress() {
    return myAddress;
  }

  public void setAddress(String address) {
    myAddress = address;
  }

  public String getUsername() {
    return myUsername;
  }

  public void setUsername(String username) {
    myUsername = username;
  }

  public String getPassword() {
    return myPassword;
  }

  public void setPassword(String password) {
    myPassword = password;
  }

  @ApiStatus.Internal
  public String getPasswordSafe() {
    return myPasswordSafe;
  }

  @ApiStatus.Internal
  public void setPasswordSafe(String password) {
    myPasswordSafe = password == null ? "" : password;
  }

  /** Whether the password is kept apart only, none of it in the stored fields. */
  @ApiStatus.Internal
  public boolean isPasswordSafe() {
    return myPassword == null || myPassword.isEmpty();
  }

  @ApiStatus.Internal
  public void clearPasswordSafe() {
    myPasswordSafe = "";
  }

  public boolean isUseCredentialHelper() {
    return myUseCredentialHelper;
  }

  public void setUseCredentialHelper(boolean useCredentialHelper) {
    myUseCredentialHelper = useCredentialHelper;
  }
}
