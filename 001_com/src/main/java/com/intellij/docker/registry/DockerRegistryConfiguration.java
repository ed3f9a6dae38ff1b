package com.intellij.docker.registry;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialAttributesKt;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.util.xmlb.annotations.Transient;
import org.jetbrains.annotations.ApiStatus;

/**
 * One registry the user configured: its provider, address and credentials. The password entered in the settings is kept
 * apart from the stored fields, in the password safe under the registry's user and address, as {@link #getPasswordSafe()}.
 */
public class DockerRegistryConfiguration {
  private String myName = "";
  private String myRegistryProviderId = "";
  private String myAddress = "";
  private String myUsername = "";
  private String myPassword = "";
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

  private CredentialAttributes passwordAttributes() {
    return new CredentialAttributes(CredentialAttributesKt.generateServiceName("Docker Registry", myUsername + "@" + myAddress), myUsername, false);
  }

  @ApiStatus.Internal
  @Transient
  public String getPasswordSafe() {
    String password = PasswordSafe.getInstance().getPassword(passwordAttributes());
    return password == null ? "" : password;
  }

  @ApiStatus.Internal
  public void setPasswordSafe(String password) {
    PasswordSafe.getInstance().setPassword(passwordAttributes(), password == null || password.isEmpty() ? null : password);
  }

  /** Whether the password is kept apart only, none of it in the stored fields. */
  @ApiStatus.Internal
  @Transient
  public boolean isPasswordSafe() {
    return myPassword == null || myPassword.isEmpty();
  }

  @ApiStatus.Internal
  public void clearPasswordSafe() {
    setPasswordSafe(null);
  }

  public boolean isUseCredentialHelper() {
    return myUseCredentialHelper;
  }

  public void setUseCredentialHelper(boolean useCredentialHelper) {
    myUseCredentialHelper = useCredentialHelper;
  }
}
