/*
 * Collects a container's volume bindings in insertion order, either as path pairs or as existing
 * bindings, and returns them as an array on each build call.
 */
package com.intellij.docker.remote.run.common;

import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Collects a container's bound volumes: a host path mounted at a container path.
 */
@ApiStatus.Internal
public final class VolumesBuilder {
  private final List<DockerVolumeBinding> myBindings = new ArrayList<>();

  public static @NotNull VolumesBuilder builder() {
    return new VolumesBuilder();
  }

  /**
   * The container path comes first and the host path second. Every binding made here passes false
   * as the third constructor argument, while bindings given to addBoundVolumes keep their own
   * settings.
   */
  public @NotNull VolumesBuilder addBoundVolume(@NotNull String containerPath, @NotNull String hostPath) {
    myBindings.add(new DockerVolumeBindingImpl(containerPath, hostPath, false));
    return this;
  }

  public @NotNull VolumesBuilder addBoundVolumes(@NotNull List<? extends DockerVolumeBinding> bindings) {
    myBindings.addAll(bindings);
    return this;
  }

  public DockerVolumeBinding @NotNull [] build() {
    return myBindings.toArray(new DockerVolumeBinding[0]);
  }
}
