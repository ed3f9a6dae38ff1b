// Stand-in for the IDE host's Credentials: a user name and a password, either of which may be missing.
package com.intellij.credentialStore;

import java.util.Objects;

public final class Credentials {
  private final String myUserName;
  private final String myPassword;

  public Credentials(String userName, String password) {
    // An empty user name stays empty in this stub, unlike the host's Credentials, which stores it
    // as null.
    myUserName = userName;
    myPassword = password;
  }

  public Credentials(String userName, char[] password) {
    this(userName, password == null ? null : new String(password));
  }

  public String getUserName() {
    return myUserName;
  }

  public String getPasswordAsString() {
    return myPassword;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Credentials other && Objects.equals(myUserName, other.myUserName) && Objects.equals(myPassword, other.myPassword);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myUserName, myPassword);
  }

  @Override
  public String toString() {
    return "Credentials(userName=" + myUserName + ")";
  }
}
