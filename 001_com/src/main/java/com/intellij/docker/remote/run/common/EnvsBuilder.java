package com.intellij.docker.remote.run.common;

import com.intellij.docker.agent.settings.DockerEnvVar;
import com.intellij.docker.remote.DockerProcessUtil;
import com.intellij.util.EnvironmentUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Collects a container's environment; a later variable replaces an earlier one of the same name.
 */
@ApiStatus.Internal
public final class EnvsBuilder {
  private final Map<String, String> myEnvs = new LinkedHashMap<>();
  private boolean myPassParentEnvironment;

  public static @NotNull EnvsBuilder builder() {
    return new EnvsBuilder();
  }

  public @NotNull EnvsBuilder addEnvs(@NotNull Map<String, String> envs) {
    myEnvs.putAll(envs);
    return this;
  }

  public @NotNull EnvsBuilder addEnvs(@NotNull List<? extends DockerEnvVar> envs) {
    for (DockerEnvVar env : envs) {
      myEnvs.put(env.getName(), env.getValue());
    }
    return this;
  }

  public @NotNull EnvsBuilder withPassParentEnvironment(boolean passParentEnvironment) {
    myPassParentEnvironment = passParentEnvironment;
    return this;
  }

  /**
   * The parent's variables, when passed, come first and are overridden by the added ones; names a Linux
   * environment cannot hold are dropped.
   */
  public @NotNull Map<String, String> buildEnvs() {
    Map<String, String> result = new LinkedHashMap<>();
    if (myPassParentEnvironment) {
      result.putAll(EnvironmentUtil.getEnvironmentMap());
    }
    result.putAll(myEnvs);
    DockerProcessUtil.removeIncorrectVariables(result);
    return result;
  }
}
