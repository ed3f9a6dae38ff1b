/*
 * Mutable environment variable with value equality on its name and value, plus a parser that
 * builds one from NAME=VALUE text.
 */
package com.intellij.docker.agent.settings;

import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;

public final class DockerEnvVarImpl implements DockerEnvVar {
  private String myName;
  private String myValue;

  @ApiStatus.Internal
  public DockerEnvVarImpl() {
    // Both name and value start out null.
    this(null, null);
  }

  @ApiStatus.Internal
  public DockerEnvVarImpl(String name, String value) {
    myName = name;
    myValue = value;
  }

  @ApiStatus.Internal
  public DockerEnvVarImpl(DockerEnvVar source) {
    // Copies the source's current name and value.
    this(source.getName(), source.getValue());
  }

  @Override
  @ApiStatus.Internal
  public String getName() {
    return myName;
  }

  @ApiStatus.Internal
  public void setName(String name) {
    myName = name;
  }

  @Override
  @ApiStatus.Internal
  public String getValue() {
    return myValue;
  }

  @ApiStatus.Internal
  public void setValue(String value) {
    myValue = value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing classes rather than using instanceof means only DockerEnvVarImpl instances can be
    // equal, not other DockerEnvVar implementations.
    if (o == null || getClass() != o.getClass()) return false;

    DockerEnvVarImpl var = (DockerEnvVarImpl)o;

    if (!Objects.equals(myName, var.myName)) return false;
    if (!Objects.equals(myValue, var.myValue)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Null fields hash as 0, matching the null-tolerant Objects.equals above.
    int result = myName != null ? myName.hashCode() : 0;
    result = 31 * result + (myValue != null ? myValue.hashCode() : 0);
    return result;
  }

  @ApiStatus.Internal
  public static DockerEnvVar from(String source) {
    final DockerEnvVarImpl result = new DockerEnvVarImpl();
    // A limit of 2 splits only at the first '=': "A=b=c" gives name "A" and value "b=c", and "=x"
    // gives an empty name with value "x".
    final String[] parts = source.split("=",2);
    result.setName(parts[0]);
    // a record without '=' gets an empty value
    result.setValue(parts.length == 1 ? "" : parts[1]);
    return result;
  }
}
