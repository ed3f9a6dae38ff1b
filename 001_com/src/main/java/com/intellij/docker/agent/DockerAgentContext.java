/*
 * Bundles what agent code works with: the agent, a Docker client, a CLI facade and an
 * ObjectMapper. By default the mapper comes from the client extension and the connection state
 * comes from the agent.
 */
package com.intellij.docker.agent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dockerjava.api.DockerClient;
import com.intellij.docker.agent.cli.DockerCliFacade;

import java.io.Closeable;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Context on which an agent might operate.
 */
@ApiStatus.Internal
public interface DockerAgentContext {

  @NotNull
  DockerAgent getAgent();

  @NotNull
  DockerClient getClient();

  @NotNull
  default ObjectMapper getObjectMapper() {
    // Reads the mapper through getClientExt, so implementations only need to supply it there.
    return getClientExt().getObjectMapper();
  }

  /**
   * Gives access to the docker client together with its ObjectMapper.
   */
  @NotNull
  DockerClientExt getClientExt();

  @NotNull
  DockerCliFacade
  getCliFacade();

  default boolean isConnected() {
    return getAgent().isConnected();
  }

  public interface DockerClientExt extends Closeable {
    @NotNull DockerClient getDockerClient();

    @NotNull ObjectMapper getObjectMapper();
  }
}
