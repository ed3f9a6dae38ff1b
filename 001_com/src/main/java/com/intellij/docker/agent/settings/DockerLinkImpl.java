package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.ApiStatus;

/**
 * A link of a run configuration's container to another container: the other's name and its alias here. A bean, so that
 * run configurations store it.
 */
@ApiStatus.Internal
public class DockerLinkImpl implements DockerLink {
  private String myName;
  private String myAlias;

  public DockerLinkImpl() {
  }

  @Override
  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  public String getAlias() {
    return myAlias;
  }

  public void setAlias(String alias) {
    myAlias = alias;
  }
}
