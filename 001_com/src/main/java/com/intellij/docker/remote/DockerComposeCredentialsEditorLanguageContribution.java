/*
 * Pairs a language-specific credentials contribution with the default helpers path that a Docker
 * Compose credentials editor uses.
 */
package com.intellij.docker.remote;

import com.intellij.remote.ext.CredentialsLanguageContribution;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public abstract class DockerComposeCredentialsEditorLanguageContribution<T extends CredentialsLanguageContribution> {

  @NotNull
  public abstract String getDefaultHelpersPath();

  @NotNull
  public abstract T getLanguageContribution();
}
