/*
 * Base for credential cases whose type is always the Docker Compose credentials type singleton,
 * leaving the rest of CredentialsCase to subclasses.
 */
package com.intellij.docker.remote;

import com.intellij.remote.CredentialsType;
import com.intellij.remote.ext.CredentialsCase;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public abstract class DockerComposeCredentialsCase implements CredentialsCase<DockerComposeCredentialsHolder> {
  @Override
  public CredentialsType<DockerComposeCredentialsHolder> getType() {
    return DockerComposeCredentialsType.getInstance();
  }
}
