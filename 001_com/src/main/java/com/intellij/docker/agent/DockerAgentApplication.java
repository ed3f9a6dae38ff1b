/*
 * Declares what an application managed by a Docker agent exposes: its agent, a unique name and an
 * optional display name, and its inspection data as JSON delivered asynchronously. A nested type
 * describes the image and the optional container produced by an update.
 */
package com.intellij.docker.agent;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DockerAgentApplication {

  @ApiStatus.Internal
  DockerAgentApplication[] EMPTY_ARRAY = new DockerAgentApplication[0];

  @ApiStatus.Internal
  @NotNull
  DockerAgent getAgent();

  @ApiStatus.Internal
  @NotNull
  String getUniqueName();

  @ApiStatus.Internal
  @Nullable
  String getPresentableName();

  @ApiStatus.Internal
  interface ContainerUpdateResult {

    @NotNull
    String getImageId();

    @Nullable
    DockerAgentImage getAgentImage();

    @Nullable
    String getCreatedContainerId();

    @Nullable
    DockerAgentContainer getCreatedAgentContainer();
  }

  @ApiStatus.Internal
  @NotNull
  CompletableFuture<String> inspectJson();
}
