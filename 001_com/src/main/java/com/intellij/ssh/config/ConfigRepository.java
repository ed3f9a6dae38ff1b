package com.intellij.ssh.config;

import org.jetbrains.annotations.Nullable;

/** Settings of hosts as an {@code ssh_config} file gives them. */
public interface ConfigRepository {
  Config getConfig(@Nullable String host);

  interface Config {
    @Nullable String getHostname();

    int getPort();

    @Nullable String getUser();

    @Nullable String getValue(@Nullable String key);

    String @Nullable [] getValues(@Nullable String key);
  }
}
