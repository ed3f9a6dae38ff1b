/*
 * Scratch root type with id "docker" and a localized display name, looked up through the root type
 * registry.
 */
package com.intellij.docker;

import com.intellij.docker.i18n.DockerBundle;
import com.intellij.ide.scratch.RootType;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerRootType extends RootType {

  public DockerRootType() {
    super("docker", DockerBundle.message("DockerRootType.displayName"));
  }

  public static @NotNull DockerRootType getInstance() {
    // Returns the registered instance rather than creating one.
    return findByClass(DockerRootType.class);
  }
}
