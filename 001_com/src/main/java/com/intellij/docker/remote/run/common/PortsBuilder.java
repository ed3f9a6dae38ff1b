/*
 * Gathers a container's port bindings, either as single host and container pairs or as ready-made
 * bindings, and produces the two arrays a container needs: the bindings in insertion order, and
 * the distinct container ports to expose.
 */
package com.intellij.docker.remote.run.common;

import com.intellij.docker.agent.settings.DockerPortBinding;
import com.intellij.docker.agent.settings.DockerPortBindingImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Collects a container's port bindings; every bound container port is also exposed.
 */
@ApiStatus.Internal
public final class PortsBuilder {
  private final List<DockerPortBinding> myBindings = new ArrayList<>();

  public static @NotNull PortsBuilder builder() {
    return new PortsBuilder();
  }

  /**
   * Each call adds a new binding, so the same pair added twice is bound twice; only the exposed
   * ports are de-duplicated.
   */
  public @NotNull PortsBuilder addPortBinding(int hostPort, int containerPort) {
    DockerPortBindingImpl binding = new DockerPortBindingImpl();
    binding.setHostPort(hostPort);
    binding.setContainerPort(containerPort);
    myBindings.add(binding);
    return this;
  }

  public @NotNull PortsBuilder addPortBindings(@NotNull List<? extends DockerPortBinding> bindings) {
    myBindings.addAll(bindings);
    return this;
  }

  public DockerPortBinding @NotNull [] buildPortBindings() {
    return myBindings.toArray(new DockerPortBinding[0]);
  }

  public Integer @NotNull [] buildExposedPorts() {
    // A LinkedHashSet keeps first-seen order and drops repeats: bindings 8080->80, 8081->80 and
    // 9000->90 expose 80 and 90 once each.
    Set<Integer> ports = new LinkedHashSet<>();
    for (DockerPortBinding binding : myBindings) {
      ports.add(binding.getContainerPort());
    }
    return ports.toArray(new Integer[0]);
  }
}
