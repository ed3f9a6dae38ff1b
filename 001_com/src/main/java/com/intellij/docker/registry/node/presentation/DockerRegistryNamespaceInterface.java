package com.intellij.docker.registry.node.presentation;

import org.jetbrains.annotations.ApiStatus;

/** A namespace node as the view tells it apart: the registry it belongs to and its own id. */
@ApiStatus.Internal
public interface DockerRegistryNamespaceInterface {
  String getRegistryId();

  String getNodeId();
}
