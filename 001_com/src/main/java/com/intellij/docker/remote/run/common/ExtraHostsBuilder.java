/*
 * Collects extra host entries for a container in the order they are added, duplicates included.
 * Each build call returns a new array holding the entries gathered so far.
 */
package com.intellij.docker.remote.run.common;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Collects a container's extra "host:ip" entries.
 */
@ApiStatus.Internal
public final class ExtraHostsBuilder {
  private final List<String> myExtraHosts = new ArrayList<>();

  public static @NotNull ExtraHostsBuilder builder() {
    return new ExtraHostsBuilder();
  }

  public @NotNull ExtraHostsBuilder addExtraHosts(@NotNull List<String> extraHosts) {
    myExtraHosts.addAll(extraHosts);
    return this;
  }

  public String @NotNull [] build() {
    return myExtraHosts.toArray(new String[0]);
  }
}
